package org.velbera.util;

/**
 * Thrown when a format, operator or operation is not supported.
 */
public class NotSupportedException extends Exception
{
	private static final long serialVersionUID = 1L;

	public NotSupportedException()
	{
		super();
	}

	public NotSupportedException(String message)
	{
		super(message);
	}
}
