/*
 * Adds the DS dosage and the GL likelihood list, read as floats from positions 1 and 2, to the
 * base GT; absent values stay unset.
 */
package org.velbera.vcf;

/**
 * Parses FORMAT GT:DS:GL.
 */
public class GT_DS_GLFieldParser extends GTFieldParser
{
	@Override
	public GenotypeField parse(String genotypeData)
	{
		GenotypeField field = super.parse(genotypeData);
		String[] values = genotypeData.split(":");
		if(isSet(values, 1))
		{
			field.setGenotypeDosage(Float.parseFloat(values[1]));
		}
		if(isSet(values, 2))
		{
			field.setGenotypeLikelihoods(FLOAT_LIST.getValue(values[2]));
		}
		return field;
	}
}
