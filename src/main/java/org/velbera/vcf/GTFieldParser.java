package org.velbera.vcf;

import java.util.List;

/**
 * Reads the GT value, the text before the first ':', so it serves any FORMAT that starts with
 * GT. "0/1" is unphased and "0|1" phased; a "." allele stays -1, so "./." and "./1" are missing.
 * The parsers of longer FORMATs extend this one and read their other values by position.
 */
public class GTFieldParser implements GenotypeFieldParser
{
	protected static final String MISSING_VALUE = ".";
	/**
	 * Reads a whole comma-separated value, such as "0,10,100", as a list.
	 */
	protected static final ValueCaptureService<List<Integer>> INTEGER_LIST = new RegexMultiIntegerCaptureService("(.+)", ",");
	protected static final ValueCaptureService<List<Float>> FLOAT_LIST = new RegexMultiFloatCaptureService("(.+)", ",");

	@Override
	public GenotypeField parse(String genotypeData)
	{
		GenotypeField field = new GenotypeField();
		String gt = genotypeData.split(":")[0];
		field.setPhased(gt.contains("|"));
		String[] alleles = gt.split("[/|]");
		for(int i = 0; i < alleles.length && i < 2; i++)
		{
			if(!alleles[i].equals(MISSING_VALUE))
			{
				field.getAlleles()[i] = Integer.parseInt(alleles[i]);
			}
		}
		return field;
	}

	/**
	 * True when the i-th value is present and not "."; trailing values may be dropped.
	 */
	protected static boolean isSet(String[] values, int i)
	{
		return values.length > i && !values[i].equals(MISSING_VALUE);
	}
}
