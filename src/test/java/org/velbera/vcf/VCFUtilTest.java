/*
 * Checks the VCFUtil helpers against hand-built records. The helpers cover r squared between
 * phased genotype columns, pruning by LD, pairwise LD matrices, adjacency thresholds, block
 * finding, picking one variant per subinterval, and structural-variant end, length and reciprocal
 * overlap. The constants A, SAME_AS_A and QUARTER feed both the LD tests and the block tests, so
 * each expected number can be traced by hand.
 */
package org.velbera.vcf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.velbera.util.ChromosomePositionInterval;
import org.velbera.util.NotSupportedException;

public class VCFUtilTest
{
	static final List<String> IDS = Arrays.asList("S1", "S2", "S3", "S4");

	static VCFLine line(String chrom, int pos, String info, String genotypes)
	{
		// ID and QUAL are '.', REF is A, ALT is G and FORMAT is GT; spaces in the genotype string
		// become tabs, one column per sample, so it should hold four entries to line up with IDS.
		return new VCFLine(chrom + "\t" + pos + "\t.\tA\tG\t.\tPASS\t" + info + "\tGT\t" + genotypes.replace(' ', '\t'), IDS);
	}

	// haplotype pairs with A = B, and with counts 00=3, 01=1, 10=1, 11=3 against A (r squared 0.25)
	static final VCFLine A = line("1", 100, ".", "0|0 0|1 0|1 1|1");
	static final VCFLine SAME_AS_A = line("1", 150, ".", "0|0 0|1 0|1 1|1");
	/**
	 * Only the third sample differs from A (1|0 instead of 0|1), and that alone drops r squared to
	 * 0.25.
	 */
	static final VCFLine QUARTER = line("1", 250, ".", "0|0 0|1 1|0 1|1");

	@Test
	public void computesLDOfPhasedVariants() throws NotSupportedException
	{
		assertEquals(0.25f, VCFUtil.computeLD(A, QUARTER), 1e-6f);
		assertEquals(1f, VCFUtil.computeLD(A, SAME_AS_A), 1e-6f);
		assertEquals(0f, VCFUtil.computeLD(A, line("2", 100, ".", "0|0 0|1 0|1 1|1")), 0f);
		// An allele coded 2 yields 0 rather than an exception, unlike the unphased genotype below.
		assertEquals(0f, VCFUtil.computeLD(A, line("1", 120, ".", "0|0 0|2 0|1 1|1")), 0f);
		// At a threshold of 0.5, SAME_AS_A is dropped because its r squared with A is 1, while
		// QUARTER stays at 0.25, and A still comes before QUARTER.
		assertEquals(Arrays.asList(A, QUARTER), VCFUtil.pruneSortedListByLD(Arrays.asList(A, SAME_AS_A, QUARTER), 0.5f));
	}

	static List<int[]> haplotypes(int... alleles)
	{
		List<int[]> genotypes = new LinkedList<int[]>();
		// Alleles are taken two at a time, so the count must be even; an odd count reads past the
		// array on the last step.
		for(int i = 0; i < alleles.length; i += 2)
		{
			genotypes.add(new int[] {alleles[i], alleles[i + 1]});
		}
		return genotypes;
	}

	@Test
	public void computesLDWhenFloatSumsRound()
	{
		// haplotype pairs 00=1, 01=6, 10=1, 11=2: r squared 0.0016 / 0.0336
		assertEquals(0.0016f / 0.0336f, VCFUtil.computeLD(haplotypes(0, 0, 0, 0, 0, 0, 0, 1, 1, 1),
				haplotypes(0, 1, 1, 1, 1, 1, 1, 0, 1, 1)), 1e-5f);
		// 00=0, 01=1, 10=1, 11=10: r squared 1/121
		assertEquals(1f / 121f, VCFUtil.computeLD(haplotypes(0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1),
				haplotypes(1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1)), 1e-5f);
	}

	@Test(expected = IllegalStateException.class)
	public void refusesEmptyGenotypeLists()
	{
		VCFUtil.computeLD(haplotypes(), haplotypes());
	}

	@Test(expected = NotSupportedException.class)
	public void refusesUnphasedGenotypes() throws NotSupportedException
	{
		VCFUtil.computeLD(A, line("1", 120, ".", "0|0 0/1 0|1 1|1"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesGenotypeListsOfDifferentLengths()
	{
		// One pair against none throws IllegalArgumentException, so the length mismatch is
		// reported instead of the emptiness.
		VCFUtil.computeLD(Arrays.asList(new int[] {0, 1}), Arrays.<int[]>asList());
	}

	@Test
	public void findsLDBlocksAndCoveringSNPs() throws NotSupportedException
	{
		List<VCFLine> vlines = Arrays.asList(A, SAME_AS_A, QUARTER);
		float[][] ld = VCFUtil.computePairwiseLD(vlines, 1000);
		assertArrayEquals(new float[] {1f, 1f, 0.25f}, ld[0], 1e-6f);
		assertArrayEquals(new float[] {0.25f, 0.25f, 1f}, ld[2], 1e-6f);
		// A window of 120 is shorter than the 150 bases from A at 100 to QUARTER at 250, so that
		// cell stays 0.
		assertEquals(0f, VCFUtil.computePairwiseLD(vlines, 120)[0][2], 0f);

		int[][] adjacency = VCFUtil.makeAdjacencyMatrix(ld, 0.5f);
		assertArrayEquals(new int[] {1, 1, 0}, adjacency[0]);
		assertArrayEquals(new int[] {0, 0, 1}, adjacency[2]);
		// Blocks are compared as ordered lists, so listing 1 before 0 inside the first block is
		// part of the expected result.
		List<List<Integer>> blocks = VCFUtil.CalculateLDBlocks(adjacency);
		assertEquals(Arrays.asList(Arrays.asList(1, 0), Arrays.asList(2)), blocks);

		// Halving 100-299 puts A (100) and SAME_AS_A (150) in the first part and QUARTER (250) in
		// the second, so one variant is expected from each.
		List<VCFLine> covering = VCFUtil.selectSNPsToCoverInterval("1:100-299", vlines, blocks, 2);
		assertSame(SAME_AS_A, covering.get(0));
		assertSame(QUARTER, covering.get(1));
		// With 0 listed before 1, the first part yields A instead, so the pick follows the order
		// of indices within a block.
		covering = VCFUtil.selectSNPsToCoverInterval("1:100-299", vlines, Arrays.asList(Arrays.asList(2), Arrays.asList(0, 1)), 2);
		assertSame(A, covering.get(0));
	}

	@Test(expected = IllegalStateException.class)
	public void subIntervalWithoutVariantFailsToCover()
	{
		// Four parts of 100-299 leave the stretch near 200-249 with no variant, since the variants
		// sit at 100, 150 and 250.
		VCFUtil.selectSNPsToCoverInterval("1:100-299", Arrays.asList(A, SAME_AS_A, QUARTER), Arrays.asList(Arrays.asList(0)), 4);
	}

	@Test
	public void makesSubIntervalBoundaries()
	{
		ChromosomePositionInterval interval = new ChromosomePositionInterval("1:1-10");
		// Ten positions in three parts give a step of 4: boundaries 1, 5, 9 and 13, one more than
		// the part count, with the last past the end.
		assertEquals(Arrays.asList(1, 5, 9, 13), VCFUtil.makeSubIntervals(interval, 3));
		// the last start lands on the end position
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), VCFUtil.makeSubIntervals(new ChromosomePositionInterval("1:1-4"), 4));
	}

	@Test
	public void measuresStructuralVariants()
	{
		VCFLine first = line("1", 100, "SVTYPE=DEL;END=199", "0|1 0|0 0|0 0|0");
		VCFLine second = line("1", 150, "END=249", "0|1 0|0 0|0 0|0");
		assertEquals(Integer.valueOf(199), VCFUtil.getEnd(first));
		// Both ends count, so 150 to 249 is 100 positions; a record without END, such as A, has
		// length 1.
		assertEquals(Integer.valueOf(100), VCFUtil.length(second));
		assertEquals(Integer.valueOf(1), VCFUtil.length(A));
		assertEquals(0.5f, VCFUtil.calculateReciprocalOverlap(first, second), 1e-6f);
		// SAME_AS_A covers one position inside 100-199, and 0.01 is that one position over the
		// deletion's 100, the smaller of the two fractions.
		assertEquals(0.01f, VCFUtil.calculateReciprocalOverlap(first, SAME_AS_A), 1e-6f);
		assertEquals(0f, VCFUtil.calculateReciprocalOverlap(first, line("1", 300, "END=400", "0|1 0|0 0|0 0|0")), 0f);
		assertEquals(0f, VCFUtil.calculateReciprocalOverlap(first, line("2", 100, "END=199", "0|1 0|0 0|0 0|0")), 0f);
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesNegativeLength()
	{
		// END 50 lies before POS 100, which gives a negative length.
		VCFUtil.calculateReciprocalOverlap(line("1", 100, "END=50", "0|1 0|0 0|0 0|0"), A);
	}
}
