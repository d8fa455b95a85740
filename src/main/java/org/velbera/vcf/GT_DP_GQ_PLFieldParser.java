/*
 * Adds DP, GQ and PL at positions 1 to 3 of the ':'-split column to the base GT; "." or dropped
 * values stay unset, as in "1|1:12:.:0,10,100".
 */
package org.velbera.vcf;

/**
 * Parses FORMAT GT:DP:GQ:PL.
 */
public class GT_DP_GQ_PLFieldParser extends GTFieldParser
{
	@Override
	public GenotypeField parse(String genotypeData)
	{
		GenotypeField field = super.parse(genotypeData);
		String[] values = genotypeData.split(":");
		if(isSet(values, 1))
		{
			field.setDepth(Integer.parseInt(values[1]));
		}
		if(isSet(values, 2))
		{
			field.setGenotypeQuality(Integer.parseInt(values[2]));
		}
		if(isSet(values, 3))
		{
			field.setPhredScaledGenotypeLikelihoods(INTEGER_LIST.getValue(values[3]));
		}
		return field;
	}
}
