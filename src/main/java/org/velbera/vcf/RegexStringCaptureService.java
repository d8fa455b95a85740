/*
 * Returns a regex capture unchanged, but rejects null or empty text with IllegalArgumentException.
 */
package org.velbera.vcf;

import org.velbera.util.StringUtil;

public class RegexStringCaptureService extends RegexValueCaptureService<String>
{

	public RegexStringCaptureService(String regex) 
	{
		super(regex);
	}

	@Override
	protected String convert(String value) 
	{
		if(StringUtil.isNullOrEmpty(value))
		{
			throw new IllegalArgumentException(StringUtil.isNullOrEmptyMessage);
		}
		return value;
	}

}
