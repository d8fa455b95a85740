/*
 * Splits a regex capture on a delimiter and parses each piece as an Integer, keeping their order.
 */
package org.velbera.vcf;

import java.util.LinkedList;
import java.util.List;

public class RegexMultiIntegerCaptureService extends RegexValueCaptureService<List<Integer>> 
{
	private String delimiter;
	
	public RegexMultiIntegerCaptureService(String regex, String delimiter) 
	{
		super(regex);
		this.delimiter=delimiter;
	}

	@Override
	protected List<Integer> convert(String value) 
	{	
		// The delimiter is a regex, so a pipe must be escaped. "1,2," with "," gives [1, 2]
		// because split drops trailing empty pieces.
		String[] vals = value.split(delimiter);
		List<Integer> result=new LinkedList<Integer>();
		for(String val : vals)
		{
			result.add(Integer.parseInt(val));
		}
		return result;
	}

}
