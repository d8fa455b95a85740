/*
 * Pairs a transcript with its amino-acid change; both are set once in the constructor and only
 * read afterwards.
 */
package org.velbera.vcf;

/**
 * An amino-acid change on one transcript.
 */
public class AAChange
{
	private String transcript;
	private String aminoAcidChange;

	public AAChange(String transcript, String aminoAcidChange)
	{
		this.transcript = transcript;
		this.aminoAcidChange = aminoAcidChange;
	}

	public String getTranscript() {
		return transcript;
	}

	public String getAminoAcidChange() {
		return aminoAcidChange;
	}
}
