package org.velbera.vcf;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the first match of a regex anywhere in the text and converts its group 1.
 */
public abstract class RegexValueCaptureService<T> implements ValueCaptureService<T>
{
	private Pattern pattern;

	public RegexValueCaptureService(String regex)
	{
		this.pattern = Pattern.compile(regex);
	}

	/**
	 * Returns null when the regex does not match.
	 */
	@Override
	public T getValue(String ident)
	{
		Matcher m = pattern.matcher(ident);
		if(m.find())
		{
			return convert(m.group(1));
		}
		return null;
	}

	protected abstract T convert(String value);
}
