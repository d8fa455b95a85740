/*
 * Converts a regex capture into a Float, using only the first value when the capture holds
 * comma-separated values.
 */
package org.velbera.vcf;

import org.velbera.util.StringUtil;

public class RegexFloatCaptureService extends RegexValueCaptureService<Float>
{


	public RegexFloatCaptureService(String regex) 
	{
		super(regex);
	}

	@Override
	protected Float convert(String value) 
	{
		if(StringUtil.isNullOrEmpty(value))
		{
			throw new IllegalArgumentException(StringUtil.isNullOrEmptyMessage);
		}
		// For example, "0.25,0.5" yields 0.25; non-numeric text throws NumberFormatException.
		String[] split= value.split(",");
		//for comma separated values only the first one is parsed
		if(split.length > 1) {
			value=split[0];
		}
		Float retval = Float.parseFloat(value);
		return retval;
	}
}
