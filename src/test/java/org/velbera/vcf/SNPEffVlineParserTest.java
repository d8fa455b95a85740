/*
 * Checks that SNPEffVlineParser maps a VCFLine carrying SnpEff and annotation INFO keys to an
 * SNPEffAnnotatedVariant: allele counts and frequencies, outside-population frequencies,
 * conservation and prediction scores, genes, effects and amino-acid changes, with dbNSFP values
 * read only when asked.
 */
package org.velbera.vcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SNPEffVlineParserTest
{
	/**
	 * AC, AF and ESP_MAF hold several comma-separated values; the three EFF entries name two
	 * genes, and the INTRON entry has empty codon and amino-acid fields plus an extra warning
	 * sub-field.
	 */
	static final String INFO = "AC=12,3;AF=0.30,0.05;AN=40;NS=20;SVM=1.5;ESP_MAF=0.10,0.20,0.15;1KG_AF=0.02;1KG_AN=5008;1KG_AC=100"
			+ ";dbNSFP_GERP++_RS=4.5;dbNSFP_Polyphen2_HVAR_pred=D;dbNSFP_SIFT_converted_rankscore=0.9"
			+ ";EFF=NON_SYNONYMOUS_CODING(MODERATE|MISSENSE|gCt/gTt|A12V|300|GENE1|protein_coding|CODING|ENST01|2|1)"
			+ ",SYNONYMOUS_CODING(LOW|SILENT|gcA/gcG|A13|300|GENE1|protein_coding|CODING|ENST02|2|1)"
			+ ",INTRON(MODIFIER||||300|GENE2|protein_coding|CODING|ENST03|1|1|WARNING_X)";

	static VCFLine line(int pos)
	{
		// There are no sample ids, so only the eight fixed columns are read and FORMAT stays
		// unset.
		return new VCFLine("1\t" + pos + "\trs9\tC\tT\t30\tPASS\t" + INFO, Arrays.<String>asList());
	}

	@Test
	public void mapsAnnotatedLineToVariant()
	{
		SNPEffAnnotatedVariant variant = new SNPEffVlineParser().map(line(100));
		assertEquals("1:100:C:T", variant.getId(":"));
		assertEquals("rs9", variant.getRsid());
		// From AF 0.30,0.05 and AC 12,3 the expected values are 0.05 and 3; from ESP_MAF
		// 0.10,0.20,0.15, getEspmaf is 0.15 and getEsp_ea_af is 0.10.
		assertEquals(Float.valueOf(0.05f), variant.getMaf());
		assertEquals(Integer.valueOf(3), variant.getAc());
		assertEquals(Integer.valueOf(40), variant.getAn());
		assertEquals(Float.valueOf(0.15f), variant.getEspmaf());
		assertEquals(Float.valueOf(0.10f), variant.getEsp_ea_af());
		assertEquals(Integer.valueOf(100), variant.get_1kg_ac());
		assertEquals(Float.valueOf(4.5f), variant.getGerp());
		assertEquals("D", variant.getPolyPhen_HVAR());
		// Genes and effects are the distinct non-empty names in first-seen order, shown as list
		// text; GENE1 appears once although two entries name it.
		assertEquals("[GENE1, GENE2]", variant.getGene());
		assertEquals("[NON_SYNONYMOUS_CODING, SYNONYMOUS_CODING, INTRON]", variant.getFunction());
		// Without setParseDBNSFPData(true) the dbNSFP score is expected to stay null even though
		// its key is present.
		assertNull(variant.getSIFT_converted_rankscore());

		List<AAChange> changes = variant.getAAChanges();
		// Only two changes are expected: the INTRON entry's empty amino-acid sub-field gives none,
		// while "A13" is kept.
		assertEquals(2, changes.size());
		assertEquals("ENST01", changes.get(0).getTranscript());
		assertEquals("A12V", changes.get(0).getAminoAcidChange());
		assertEquals("A13", changes.get(1).getAminoAcidChange());
	}

	@Test
	public void mapsListAndReadsDbNSFPWhenAsked()
	{
		SNPEffVlineParser parser = new SNPEffVlineParser();
		parser.setParseDBNSFPData(true);
		List<SNPEffAnnotatedVariant> variants = parser.map(Arrays.asList(line(100), line(200)));
		assertEquals(Integer.valueOf(200), variants.get(1).getPos());
		assertEquals(Float.valueOf(0.9f), variants.get(0).getSIFT_converted_rankscore());
		// CADD has no key in INFO, so it stays null even when dbNSFP parsing is on.
		assertNull(variants.get(0).getCADD_raw_rankscore());
	}

	@Test
	public void readsSiteCountsOnlyFromTheirOwnKeys()
	{
		String eff = "EFF=INTRON(MODIFIER||||300|GENE2|protein_coding|CODING|ENST03|1|1)";
		// RegexValueCaptureService takes the first match anywhere in the text, so a pattern for
		// AC= could hit 1KG_AC=100 first; the plain keys are placed last so that 3, 40 and 0.05
		// must still come from AC, AN and AF.
		SNPEffAnnotatedVariant variant = new SNPEffVlineParser().map(new VCFLine("1\t100\t.\tC\tT\t30\tPASS\t"
				+ "1KG_AC=100;1KG_AN=5008;ESP_MAF=0.10,0.20,0.15;1KG_AF=0.02;AC=3;AN=40;AF=0.05;" + eff, Arrays.<String>asList()));
		assertEquals(Integer.valueOf(3), variant.getAc());
		assertEquals(Integer.valueOf(40), variant.getAn());
		assertEquals(Float.valueOf(0.05f), variant.getMaf());

		// When none of the keys is present, MAF and AC are null rather than zero.
		variant = new SNPEffVlineParser().map(new VCFLine("1\t100\t.\tC\tT\t30\tPASS\tDP=5;" + eff, Arrays.<String>asList()));
		assertNull(variant.getMaf());
		assertNull(variant.getAc());
	}

	@Test
	public void annotationWithoutAminoAcidChangeGivesNoChange()
	{
		SNPEffAnnotatedVariant variant = new SNPEffAnnotatedVariant();
		// Every sub-field but the last is empty, so there is no amino-acid change, and the empty
		// gene is skipped.
		variant.setSnpEff(new RegexEFFAnnotationCaptureService().getValue("EFF=INTERGENIC(MODIFIER||||||||||1)"));
		assertTrue(variant.getAAChanges().isEmpty());
		assertTrue(variant.getSnpEff().getGenes().isEmpty());
	}
}
