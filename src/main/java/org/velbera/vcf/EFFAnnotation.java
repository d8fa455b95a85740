/*
 * Splits one EFF entry into its effect, which is the text before the first '(', and the
 * '|'-separated sub-fields inside the parentheses, and keeps only the amino-acid change, gene and
 * transcript.
 */
package org.velbera.vcf;

/**
 * One SnpEff EFF entry: EFFECT(IMPACT|FUNCTIONAL_CLASS|CODON_CHANGE|AMINO_ACID_CHANGE|
 * AMINO_ACID_LENGTH|GENE|BIOTYPE|CODING|TRANSCRIPT|EXON_RANK|GENOTYPE_NUMBER[|ERRORS|WARNINGS]).
 * Sub-fields may be empty.
 */
public class EFFAnnotation
{
	private String effect;
	private String aminoAcidChange;
	private String gene;
	private String transcript;

	public EFFAnnotation(String annotation)
	{
		int open = annotation.indexOf('(');
		this.effect = annotation.substring(0, open);
		// The -1 limit keeps trailing empty sub-fields, and lastIndexOf lets a ')' appear inside a
		// sub-field; "MODIFIER||||300" gives "" at indexes 1 to 3.
		String[] fields = annotation.substring(open + 1, annotation.lastIndexOf(')')).split("[|]", -1);
		this.aminoAcidChange = fields[3];
		this.gene = fields[5];
		this.transcript = fields[8];
	}

	public String getEffect() {
		return effect;
	}

	public String getAminoAcidChange() {
		return aminoAcidChange;
	}

	public String getGene() {
		return gene;
	}

	public String getTranscript() {
		return transcript;
	}
}
