/*
 * Converts a regex capture into an Integer by parsing the whole text, so "1,2" or "3.0" throws
 * NumberFormatException. Null or empty text throws IllegalArgumentException.
 */
package org.velbera.vcf;

import org.velbera.util.StringUtil;

public class RegexIntegerCaptureService extends RegexValueCaptureService<Integer>
{
	public RegexIntegerCaptureService(String regex) 
	{
		super(regex);
	}

	@Override
	protected Integer convert(String value) 
	{
		if(StringUtil.isNullOrEmpty(value))
		{
			throw new IllegalArgumentException(StringUtil.isNullOrEmptyMessage);
		}
		
		Integer retval = Integer.parseInt(value);
		return retval;
	}
}
