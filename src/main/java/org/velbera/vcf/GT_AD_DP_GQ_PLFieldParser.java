/*
 * Adds AD, DP, GQ and PL to the GT that the base parser reads, taking each value by its position
 * in the ':'-split column; a value that is "." or dropped from the end is left unset.
 */
package org.velbera.vcf;

/**
 * Parses FORMAT GT:AD:DP:GQ:PL.
 */
public class GT_AD_DP_GQ_PLFieldParser extends GTFieldParser
{
	@Override
	public GenotypeField parse(String genotypeData)
	{
		GenotypeField field = super.parse(genotypeData);
		String[] values = genotypeData.split(":");
		if(isSet(values, 1))
		{
			field.setAllelicDepths(INTEGER_LIST.getValue(values[1]));
		}
		if(isSet(values, 2))
		{
			field.setDepth(Integer.parseInt(values[2]));
		}
		if(isSet(values, 3))
		{
			field.setGenotypeQuality(Integer.parseInt(values[3]));
		}
		if(isSet(values, 4))
		{
			field.setPhredScaledGenotypeLikelihoods(INTEGER_LIST.getValue(values[4]));
		}
		return field;
	}
}
