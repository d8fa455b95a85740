/*
 * Checks GenotypeField through the GT parsers: genotype classes, allele text, the integer code,
 * allele balance, the major-allele rewrite, and writing a field back in a FORMAT's key order, with
 * "." for unset values.
 */
package org.velbera.vcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GenotypeFieldTest
{
	@Test
	public void describesAndRewritesOneGenotype()
	{
		GenotypeField gt = new GT_AD_DP_GQ_PLFieldParser().parse("0/2:30,5,10:45:60:0,1,2,3,4,5");
		// Allele 2 indexes the comma-split ALT, so 0/2 with REF A and ALT C,T reads A/T.
		assertEquals("A/T", gt.getGenotype("A", "C,T"));
		assertEquals("0/2", gt.getGenotypeVals());
		assertEquals(2, gt.getGenotypeInt());
		assertEquals(GenotypeField.Genotype.HET2, gt.getGenotype());
		assertTrue(gt.isHET());
		// The two called alleles have depths 30 and 10, and the expected balance is 10/30.
		assertEquals(10f / 30f, gt.calcAlleleBalance(), 1e-6f);
		// Writing back in the same FORMAT reproduces the input column exactly.
		assertEquals("0/2:30,5,10:45:60:0,1,2,3,4,5", gt.toString("GT:AD:DP:GQ:PL"));
		// REF has the largest depth (30 of 30,5,10), so the call becomes 0/0.
		gt.setToMajorAllele();
		assertEquals("0/0", gt.getGenotypeVals());
		assertEquals(GenotypeField.Genotype.HOM_REF, gt.getGenotype());
	}

	@Test
	public void namesEachGenotypeClass()
	{
		GTFieldParser parser = new GTFieldParser();
		assertEquals(GenotypeField.Genotype.HET, parser.parse("1|0").getGenotype());
		assertEquals(GenotypeField.Genotype.HOM_ALT, parser.parse("1/1").getGenotype());
		assertEquals(GenotypeField.Genotype.HOM_ALT2, parser.parse("2/2").getGenotype());
		assertEquals(GenotypeField.Genotype.ALT1_ALT2, parser.parse("2/1").getGenotype());
		assertEquals(GenotypeField.Genotype.MISSING, parser.parse(".|.").getGenotype());
		// 1|0 is HET whatever the phasing, 2/1 is ALT1_ALT2 in either order, and 0/3 fits no named
		// class.
		assertEquals(GenotypeField.Genotype.UNKNOWN, parser.parse("0/3").getGenotype());
	}

	@Test
	public void missingGenotypeWritesDots()
	{
		// One "." allele makes the whole call missing; it is written as "./." alone, even though
		// the FORMAT also lists DP.
		GenotypeField gt = new GTFieldParser().parse("./1");
		assertTrue(gt.getIsMissing());
		assertEquals(".", gt.getGenotype("A", "G"));
		assertEquals("./.", gt.getGenotypeVals());
		assertEquals("./.", gt.toString("GT:DP"));
		// A lone "." also parses as missing, with code Integer.MIN_VALUE.
		assertEquals(Integer.MIN_VALUE, new GTFieldParser().parse(".").getGenotypeInt());
	}

	@Test
	public void alleleBalanceAndMajorAlleleFollowTheDepths()
	{
		GT_AD_DP_GQ_PLFieldParser parser = new GT_AD_DP_GQ_PLFieldParser();
		// All-zero depths, and no AD at all, are both expected to give 0 rather than a division by
		// zero.
		assertEquals(0f, parser.parse("0/1:0,0").calcAlleleBalance(), 0f);
		assertEquals(0.5f, parser.parse("0/1:5,10").calcAlleleBalance(), 1e-6f);
		assertEquals(0.4f, parser.parse("1/2:5,20,8").calcAlleleBalance(), 1e-6f);
		assertEquals(0.25f, parser.parse("0/3:1,2,1,8").calcAlleleBalance(), 1e-6f);
		assertEquals(0f, parser.parse("0/1").calcAlleleBalance(), 0f);

		// Among depths 5,10 the ALT is larger, so the call becomes 1/1; with 9,2,1,8 REF's 9 wins,
		// and without AD the call is left unchanged.
		GenotypeField gt = parser.parse("0/1:5,10");
		gt.setToMajorAllele();
		assertEquals("1/1", gt.getGenotypeVals());
		gt = parser.parse("0/3:9,2,1,8");
		gt.setToMajorAllele();
		assertEquals("0/0", gt.getGenotypeVals());
		gt = parser.parse("0/1");
		gt.setToMajorAllele();
		assertFalse(gt.getIsMissing());
		assertEquals("0/1", gt.getGenotypeVals());
	}

	@Test
	public void writesLikelihoodsAndUnsetValuesInTheirPlace()
	{
		assertEquals("0/1:0.90:-0.1,-1.0,-5.0", new GT_DS_GLFieldParser().parse("0/1:0.90:-0.1,-1.0,-5.0").toString("GT:DS:GL"));
		// A DS of "." stays unset and is written back as "."; the expected texts keep "0.90" and
		// the GL list as they were read.
		assertEquals("1|1:.:-5.0,-1.0,-0.1", new GT_DS_GLFieldParser().parse("1|1:.:-5.0,-1.0,-0.1").toString("GT:DS:GL"));
		assertEquals("0/1:10:.:0,10,100", new GT_DP_GQ_PLFieldParser().parse("0/1:10:.:0,10,100").toString("GT:DP:GQ:PL"));
		// Every key after GT gets "." when the column held only the genotype.
		assertEquals("0/1:.:.:.:.", new GT_AD_DP_GQ_PLFieldParser().parse("0/1").toString("GT:AD:DP:GQ:PL"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesUnknownFormatKey()
	{
		// A FORMAT key with no known writer is expected to raise IllegalArgumentException.
		new GTFieldParser().parse("0/1").toString("GT:XX");
	}
}
