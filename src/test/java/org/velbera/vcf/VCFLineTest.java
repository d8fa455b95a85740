/*
 * Checks VCFLine on hand-written tab-separated lines: column parsing and getters, writing back
 * with a chosen sample order, tabix region text and interval tests, compareTo ordering,
 * header-line recognition, and the GenotypeField that each supported FORMAT parser yields,
 * including dropped and "." values and the rejection of other FORMATs.
 */
package org.velbera.vcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.velbera.util.ChromosomePositionInterval;
import org.velbera.util.NotSupportedException;

public class VCFLineTest
{
	static final List<String> IDS = Arrays.asList("S1", "S2");

	static VCFLine line(String chrom, int pos, String ref, String alt)
	{
		// Both samples and the ID, QUAL and INFO columns are fixed, so the compareTo tests vary
		// only chrom, pos, ref and alt.
		return new VCFLine(chrom + "\t" + pos + "\t.\t" + ref + "\t" + alt + "\t.\tPASS\tDP=1\tGT\t0/1\t1/1", IDS);
	}

	@Test
	public void parsesAndWritesChosenSamples()
	{
		VCFLine vline = new VCFLine("1\t100\trs1\tA\tG\t50\tPASS\tDP=3\tGT:DP\t0/1:3\t1/1:4", IDS);
		assertEquals("1", vline.getChrom());
		assertEquals(Integer.valueOf(100), vline.getPos());
		assertEquals("rs1", vline.getId());
		assertEquals(Float.valueOf(50f), vline.getQual());
		assertEquals("1_100_A_G", vline.getId("_"));
		assertEquals("1/1:4", vline.getGenotypes().get("S2"));
		vline.setInfo("DP=3;X");
		// toString writes the INFO just set and the raw sample columns in the list's order, S2
		// before S1.
		assertEquals("1\t100\trs1\tA\tG\t50\tPASS\tDP=3;X\tGT:DP\t1/1:4\t0/1:3", vline.toString(Arrays.asList("S2", "S1")));
		assertEquals("1:100-100", vline.toTabixQuery());
		// Interval ends are inclusive, so position 100 lies in 1:50-100, and the chromosome must
		// match exactly.
		assertTrue(vline.intersectsInterval(new ChromosomePositionInterval("1:50-100")));
		assertFalse(vline.intersectsInterval(new ChromosomePositionInterval("1:101-200")));
		assertFalse(vline.intersectsInterval(new ChromosomePositionInterval("2:50-150")));
	}

	@Test
	public void sitesOnlyLineHasNoFormatColumnAndMissingQual()
	{
		// With only eight columns there is no FORMAT, so toString writes neither FORMAT nor sample
		// columns, and QUAL "." reads as null.
		VCFLine vline = new VCFLine("X\t5\t.\tA\tC\t.\t.\tEND=9", Arrays.<String>asList());
		assertNull(vline.getQual());
		assertEquals("X\t5\t.\tA\tC\t.\t.\tEND=9", vline.toString(Arrays.<String>asList()));
	}

	@Test
	public void comparesChromosomeNumbersThenTextThenPositionAndAlleles()
	{
		// When both chromosomes are numeric they compare as numbers, so 2 sorts before 10, though
		// "10" < "2" as text.
		assertEquals(-1, line("2", 900, "A", "G").compareTo(line("10", 1, "A", "G")));
		// X is not numeric, so the text compare applies; 'X' follows '1', and signum turns the
		// difference into 1.
		assertEquals(1, line("X", 1, "A", "G").compareTo(line("10", 5, "A", "G")));
		assertEquals(-1, line("1", 5, "A", "G").compareTo(line("1", 50, "A", "G")));
		// With the same chrom and pos, ref decides (C after A), and then alt decides (C before T).
		assertEquals(1, line("1", 5, "C", "G").compareTo(line("1", 5, "A", "G")));
		assertEquals(-1, line("1", 5, "A", "C").compareTo(line("1", 5, "A", "T")));
		assertEquals(0, line("1", 5, "A", "G").compareTo(line("1", 5, "A", "G")));
	}

	@Test
	public void recognisesHeaderLines()
	{
		assertTrue(VCFLine.isHeaderLine("##fileformat=VCFv4.1"));
		// The #CHROM line is the id line, not a "##" header line.
		assertFalse(VCFLine.isHeaderLine("#CHROM\tPOS"));
		assertTrue(VCFLine.isIDLine("#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\tFORMAT\tA\tB"));
		assertFalse(VCFLine.isIDLine("1\t100"));
		assertEquals(Arrays.asList("A", "B"), VCFLine.parseSampleIds("#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\tFORMAT\tA\tB"));
		// Without FORMAT there are no sample ids, since ids start at the tenth column.
		assertTrue(VCFLine.parseSampleIds("#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO").isEmpty());
	}

	@Test
	public void parsesGenotypesOfEachSupportedFormat() throws NotSupportedException
	{
		VCFLine vline = new VCFLine("1\t1\t.\tA\tG\t.\t.\t.\tGT:AD:DP:GQ:PL\t0/1:10,20:30:99:90,0,50\t./.", IDS);
		// The fields come in the requested order, S2 then S1; S2's "./." is missing but still
		// carries its sample id.
		List<GenotypeField> fields = vline.parseGenotypeFieldBySampleIds(vline.getGenotypeFieldParser(), Arrays.asList("S2", "S1"));
		assertEquals("S2", fields.get(0).getSampleId());
		assertTrue(fields.get(0).getIsMissing());
		GenotypeField gt = fields.get(1);
		assertEquals(Arrays.asList(10, 20), gt.getAllelicDepths());
		assertEquals(30, gt.getDepth());
		assertEquals(99, gt.getGenotypeQuality());
		assertEquals(Arrays.asList(90, 0, 50), gt.getPhredScaledGenotypeLikelihoods());

		GenotypeFieldParserFactory factory = new GenotypeFieldParserFactory();
		// GQ "." stays at -1, while the DP and PL around it are read.
		gt = factory.createGenotypeFieldParser("GT:DP:GQ:PL").parse("1|1:12:.:0,10,100");
		assertTrue(gt.isPhased());
		assertEquals(12, gt.getDepth());
		assertEquals(-1, gt.getGenotypeQuality());
		assertEquals(Arrays.asList(0, 10, 100), gt.getPhredScaledGenotypeLikelihoods());

		gt = factory.createGenotypeFieldParser("GT:DS:GL").parse("0/1:0.9:-0.1,-1.0,-5.0");
		assertEquals(0.9f, gt.getGenotypeDosage(), 1e-6f);
		assertEquals(Arrays.asList(-0.1f, -1.0f, -5.0f), gt.getGenotypeLikelihoods());

		gt = factory.createGenotypeFieldParser("GT").parse("./1");
		// A "." allele stays -1, and the other allele is still read.
		assertEquals(-1, gt.getAlleles()[0]);
		assertEquals(1, gt.getAlleles()[1]);
	}

	@Test
	public void droppedOrMissingValuesStayUnset() throws NotSupportedException
	{
		// AD "." and the dropped GQ and PL leave empty lists and -1; a GT-only "0|0" leaves DS at
		// Float.MIN_VALUE.
		GenotypeField gt = new GenotypeFieldParserFactory().createGenotypeFieldParser("GT:AD:DP:GQ:PL").parse("0/0:.:7");
		assertTrue(gt.getAllelicDepths().isEmpty());
		assertEquals(7, gt.getDepth());
		assertEquals(-1, gt.getGenotypeQuality());
		assertTrue(gt.getPhredScaledGenotypeLikelihoods().isEmpty());
		gt = new GenotypeFieldParserFactory().createGenotypeFieldParser("GT:DS:GL").parse("0|0");
		assertEquals(Float.MIN_VALUE, gt.getGenotypeDosage(), 0f);
	}

	@Test(expected = NotSupportedException.class)
	public void refusesOtherFormats() throws NotSupportedException
	{
		// GT:PL has no parser, so the factory throws NotSupportedException.
		new VCFLine("1\t1\t.\tA\tG\t.\t.\t.\tGT:PL\t0/1:0,1,2\t0/0:0,1,2", IDS).getGenotypeFieldParser();
	}
}
