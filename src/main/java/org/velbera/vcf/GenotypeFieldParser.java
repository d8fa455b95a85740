/*
 * Contract for turning one sample's genotype column text into a GenotypeField.
 */
package org.velbera.vcf;

public interface GenotypeFieldParser 
{
	public GenotypeField parse(String genotypeData);
}
