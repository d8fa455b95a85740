/*
 * Splits a regex capture on a delimiter and parses each piece as a Float, keeping their order.
 */
package org.velbera.vcf;

import java.util.LinkedList;
import java.util.List;

public class RegexMultiFloatCaptureService extends RegexValueCaptureService<List<Float>> 
{
	private String delimiter;
	
	public RegexMultiFloatCaptureService(String regex, String delimiter) 
	{
		super(regex);
		this.delimiter=delimiter;
	}

	@Override
	protected List<Float> convert(String value) 
	{	
		// String.split treats the delimiter as a regex and drops trailing empty pieces, so
		// "0.1,0.2," with "," gives [0.1, 0.2]. An empty capture leaves one empty piece, which
		// throws NumberFormatException.
		String[] vals = value.split(delimiter);
		List<Float> result=new LinkedList<Float>();
		for(String val : vals)
		{
			result.add(Float.parseFloat(val));
		}
		return result;
	}

}
