package org.velbera.vcf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.velbera.util.ChromosomePositionInterval;
import org.velbera.util.NotSupportedException;
import org.velbera.vcf.filter.InfoFieldParser;

/**
 * Static helpers for LD (r^2) between variants, LD block clustering, interval coverage and
 * reciprocal overlap of VCF lines.
 */
public class VCFUtil {
	private static final float SUM_TOLERANCE = 1e-5f;
	
	/**
	 * Prunes list of VCFLine's based on LD
	 * The first variant is the 'lead' variant
	 * Assumes the list is already sorted by Position
	 * 
	 * @param vlines
	 * @param minLd
	 * @throws NotSupportedException 
	 */
	public static List<VCFLine> pruneSortedListByLD(List<VCFLine> vlines, Float minLd) throws NotSupportedException
	{
		Queue<VCFLine> remainingVariants = new LinkedList<VCFLine>();
		List<VCFLine> prunedVariants = new LinkedList<VCFLine>();
		// The queue is a copy, so the caller's list is not modified.
		remainingVariants.addAll(vlines);
		
		// Each head is kept, and every later variant in LD above minLd with it is dropped, so list
		// order decides which variant survives. An empty list returns an empty list.
		while( remainingVariants.peek() != null )
		{
			VCFLine head = remainingVariants.poll();
			prunedVariants.add(head);
			System.err.println("Checking " + head.getId("_"));
			// Removal must go through the iterator; removing from the queue during iteration would
			// throw ConcurrentModificationException.
			Iterator<VCFLine> varIter = remainingVariants.iterator();
			while(varIter.hasNext())
			{
				VCFLine compareVariant = varIter.next();
				Float ld = VCFUtil.computeLD(head,compareVariant);
				// Strictly greater, and a NaN LD never exceeds minLd, so such pairs are kept.
				if(ld > minLd)
				{
					System.err.println("Removing " + compareVariant.getId("_") + ld );
					varIter.remove();
				}
			}
		}
		return prunedVariants;
	}
	
	public static List<VCFLine> selectSNPsToCoverInterval(String interval, List<VCFLine> vlines, List<List<Integer>> ldBlocks, Integer numSNPs)
	{
		List<VCFLine> coveringSNPs = new ArrayList<VCFLine>();
		// for each interval, if a 'lead' variant intersects the interval, select it as a covering SNP,
		// otherwise, find the first variant which intersects the interval.
		
		// create the intervals
		ChromosomePositionInterval cpi = new ChromosomePositionInterval(interval);
		// These are boundaries: n boundaries give n-1 sub-intervals, each running from one
		// boundary to the next minus one.
		List<Integer> subIntervals = makeSubIntervals(cpi,numSNPs);
		for (int i=0; i<subIntervals.size()-1; i++)
		{
			ChromosomePositionInterval cpi2 = new ChromosomePositionInterval();
			cpi2.setChromosome(cpi.getChromosome());
			cpi2.setStartPostion(subIntervals.get(i));
			cpi2.setEndPostion(subIntervals.get(i+1)-1);
			Boolean SNPSelected = false;
			// ldBlocks hold indexes into vlines, lead first, as built by CalculateLDBlocks.
			for(List<Integer> ldBlock : ldBlocks)
			{
				// first get the index of the 'lead' variant
				Integer leadVariantIndex = ldBlock.get(0);
				VCFLine leadVariant = vlines.get(leadVariantIndex);
				if( leadVariant.intersectsInterval(cpi2) )
				{
					coveringSNPs.add(leadVariant);
					SNPSelected = true;
					break;
				}
			}
			// A variant spanning several sub-intervals can be chosen for each of them, so the
			// result may hold duplicates.
			if( !SNPSelected )
			{	
				// just get the first SNP
				for(VCFLine vline : vlines)
				{
					if( vline.intersectsInterval(cpi2) )
					{
						coveringSNPs.add(vline);
						SNPSelected = true;
						break;
					}
				}
			}
		}
		
		// This throws when a sub-interval contains no variant, or when there are fewer
		// sub-intervals than numSNPs.
		if(coveringSNPs.size() < numSNPs)
		{
			throw new IllegalStateException("Number of covering SNPs should equal number of selected SNPs");			
		}
		
		return coveringSNPs;
	}
	
	/**
	 * Returns sub-interval starts plus one closing boundary. Example: 1..100 with numSNPs 4 gives
	 * size 25 and [1, 26, 51, 76, 101]. 1..10 with 3 gives [1, 5, 9, 13], so the last sub-interval
	 * can run past the end.
	 */
	public static List<Integer> makeSubIntervals(ChromosomePositionInterval cpi, Integer numSNPs)
	{
		List<Integer> intervalList = new ArrayList<Integer>(numSNPs+1);
		// Number of bases in each sub interval
		Integer intervalSize = Double.valueOf(Math.ceil((cpi.getEndPostion().floatValue() - cpi.getStartPostion().floatValue() + 1.0f)/numSNPs.floatValue() ) ).intValue();
		Integer i = cpi.getStartPostion();
		
		while(i <= cpi.getEndPostion() ) 
		{
			intervalList.add(i);
			i += intervalSize;
		}
		intervalList.add(i);
		return intervalList;
	}
		
	/**
	 * Computes the squared correlation coefficient (r^2) between two VCFLines.
	 *
	 */
	public static float computeLD(VCFLine variantA, VCFLine variantB) throws NotSupportedException
	{
		// Variants on different chromosomes are treated as independent.
		if( ! variantA.getChrom().equals(variantB.getChrom()) )
		{
			return 0.0f;
		}
		// first get the genotypes
		GenotypeFieldParser parserA = new GTFieldParser();
		GenotypeFieldParser parserB = new GTFieldParser();
		// Genotypes are paired by list position, so both lines must list the same samples in the
		// same order.
		List<GenotypeField> gtListA = variantA.parseGenotypeFieldBySampleIds(parserA, variantA.getSampleIds());
		List<GenotypeField> gtListB = variantB.parseGenotypeFieldBySampleIds(parserB, variantB.getSampleIds());
		
		LinkedList<int[]> listOfAlllelsA = new LinkedList<int[]>();
		LinkedList<int[]> listOfAlllelsB = new LinkedList<int[]>();
		
		Boolean isPhased = true;
		for(GenotypeField gtf : gtListA)
		{
			listOfAlllelsA.add( gtf.getAlleles() );
			if(!gtf.isPhased())
			{
				isPhased = false;
			}
		}
		for(GenotypeField gtf : gtListB)
		{
			listOfAlllelsB.add(gtf.getAlleles());
			if(!gtf.isPhased())
			{
				isPhased = false;
			}
		}
		
		// Any unphased genotype in either variant rejects the pair.
		if( isPhased )
		{
			return computeLD(listOfAlllelsA,listOfAlllelsB);
		}
		else
		{
			throw new NotSupportedException("Only Phased Genotypes Supported!");
		}		
	}
	
	/**
	 * Compute the squared correlation coefficient (r^2) between two variants.
	 * 
	 * @param variantA Phased genotypes
	 * @param variantB Phased genotypes
	 */
	public static float computeLD(List<int[]> variantA, List<int[]> variantB)
	{
		if( variantA.size() != variantB.size() )
		{
			throw new IllegalArgumentException("Both variants should have the same number of genotypes");			
		}
		
		Iterator<int[]> variantAIter = variantA.iterator();
		Iterator<int[]> variantBIter = variantB.iterator();
		
		// 2 states per gene, 0/1 so a 2x2 table
		int counts[][] = 
			new int[][]
		   {
			new int[2],
			new int[2]
		   };
		
		int total = 0;
		while( variantAIter.hasNext() )
		{
			int[] genotypesA = variantAIter.next();
			int[] genotypesB = variantBIter.next();
			// Only allele indexes 0 and 1 are counted; any higher index gives LD 0.
			if(genotypesA[0] > 1 || genotypesA[1] > 1 || genotypesB[0] > 1 || genotypesB[1] > 1)
			{
				return 0.0f;
			}
			// First haplotype of A pairs with the first of B, second with second: two haplotypes
			// per sample.
			counts[genotypesA[0]][genotypesB[0]]++;
			counts[genotypesA[1]][genotypesB[1]]++;
			total += 2;
		}
		
		if( total != counts[0][0] + counts[0][1] + counts[1][0] + counts[1][1] )
		{
			throw new IllegalStateException("Total should match sum of counts");
		}
		// convert to percent(allelic frequency)
		Float p00 = (float) counts[0][0]/total;
		Float p01 = (float) counts[0][1]/total;
		Float p10 = (float) counts[1][0]/total;
		Float p11 = (float) counts[1][1]/total;
		// Sums are compared with a tolerance for float rounding. Empty lists reach here with
		// total 0; every p is NaN, no comparison with NaN holds, so this throws.
		if( !(Math.abs(p00 + p01 + p10 + p11 - 1.0f) <= SUM_TOLERANCE) )
		{
			throw new IllegalStateException("p00 + p01 + p10 + p11 != 1.0f");
		}
		
		// Calculated the marginal frequencies
		Float pA0 = p00 + p01;
		Float pA1 = p10 + p11;
		Float pB0 = p00 + p10;
		Float pB1 = p01 + p11;
		if( !(Math.abs(pA0 + pA1 - 1.0f) <= SUM_TOLERANCE) || !(Math.abs(pB0 + pB1 - 1.0f) <= SUM_TOLERANCE) )
		{
			throw new IllegalStateException("pA0 + pA1 should be 1.0 and pB0 + pB1 should be 1.0");			
		}
		
		// D = p00 - pA0 * pB0, r^2 = D^2 / (pA0 * pA1 * pB0 * pB1)
		Float D_AB = p00 - (pA0 * pB0);
		
		// Example: counts 00=3, 01=1, 10=1, 11=3 give p00 0.375, marginals 0.5, D 0.125, r^2
		// 0.015625/0.0625 = 0.25. A monomorphic variant makes D and the denominator 0, returning
		// NaN.
		return ( (D_AB*D_AB)/(pA0*pA1*pB0*pB1) );
	}
	
	/**
	 * Symmetric result with 1 on the diagonal; pairs whose POS differ by more than window get 0
	 * without computing LD.
	 */
	public static float[][] computePairwiseLD(List<VCFLine> variants, Integer window) throws NotSupportedException
	{
		float[][] pairedWiseLD = new float[variants.size()][variants.size()];
		VCFLine[] variantsArray = variants.toArray( new VCFLine[variants.size()] );
		for (int i=0; i < variantsArray.length - 1; i++ )
		{
			pairedWiseLD[i][i] = 1.0f;
			for(int j=i+1; j < variantsArray.length; j++)
			{
				if( Math.abs(variantsArray[i].getPos() - variantsArray[j].getPos()) > window )
				{
					pairedWiseLD[i][j] = 0.0f;
				}
				else
				{
					pairedWiseLD[i][j] = VCFUtil.computeLD(variantsArray[i], variantsArray[j]);
				}
				pairedWiseLD[j][i] = pairedWiseLD[i][j];
			}
		}
		// The outer loop stops before the last index, so the last diagonal cell is set here; an
		// empty list throws ArrayIndexOutOfBoundsException.
		pairedWiseLD[variantsArray.length-1][variantsArray.length-1]=1.0f;
		return pairedWiseLD;
	}
	
	/**
	 * Creates a adjacency matrix from  pairwise LD.
	 */
	public static int[][] makeAdjacencyMatrix(float[][] pairwiseLd, float minVal)
	{
		int[][] adjacencyMatrix = new int[pairwiseLd.length][pairwiseLd.length];
		
		for (int i = 0; i<pairwiseLd.length; i++)
		{
			for (int j = 0; j<pairwiseLd.length; j++)
			{
				// Inclusive threshold; NaN entries never pass.
				if( pairwiseLd[i][j] >= minVal )
				{
					adjacencyMatrix[i][j] = 1;
				}
				else
				{
					adjacencyMatrix[i][j] = 0;
				}
			}
		}
		return adjacencyMatrix;
	}
	
	/**
	 * Create Clusters of LD Blocks 
	 */
	public static List<List<Integer>> CalculateLDBlocks(int[][] adjMatrix)
	{
		// Repeatedly takes the remaining index with the most remaining neighbours and groups it
		// with them. An empty matrix fails on adjMatrix[0].
		List<List<Integer>> ldBlocks = new LinkedList<List<Integer>>();
		
		int[] sums = new int[adjMatrix[0].length];
		
		List<Integer> indices = new LinkedList<Integer>(); 
		for (int i = 0; i < adjMatrix.length; i++)
		{
			indices.add(i);
		}

		// The chosen index always goes into its block, so each pass removes at least one index and
		// the loop ends.
		while(indices.size() > 0)
		{
			// row sums over the remaining indices
			for(Integer i : indices)
			{
				// Sums of removed indexes stay stale but are ignored, since max reads only the
				// remaining indices.
				sums[i] = rowSum(adjMatrix,i,indices);
			}
						
			// index with the largest row sum
			MaxResult maxRes = max(sums,indices);
								
			// remaining indices adjacent to the max row, with the max index first
			List<Integer> ldBlock = findEqual(adjMatrix[maxRes.getIndex()], 1, indices);
			ldBlock.remove(maxRes.getIndex());
			// selectSNPsToCoverInterval reads ldBlock.get(0) as the lead variant.
			ldBlock.add(0,maxRes.getIndex());
			ldBlocks.add(ldBlock);
			// remove indexes that were just selected
			indices.removeAll(ldBlock);
		}
		return ldBlocks;
	}
	
	/**
	 * Find indices where values are equal
	 */
	public static List<Integer> findEqual(int[] row, int value)
	{
		List<Integer> indexList = new LinkedList<Integer>();
		for(int i = 0; i < row.length; i++)
		{
			indexList.add(i);
		}
		return findEqual(row,value,indexList);
	}
	
	/**
	 * Find indices from indexList where the array contains value
	 */
	public static List<Integer> findEqual(int[] row, int value, List<Integer> indexList)
	{
		List<Integer> indicesResult = new LinkedList<Integer>();
		
		for(Integer i : indexList)
		{
			if(value == row[i])
			{
				indicesResult.add(i);
			}
		}
		return indicesResult;
	}
	
	public static MaxResult max(int[] list)
	{
		List<Integer> indexList = new LinkedList<Integer>();
		for(int i = 0; i < list.length; i++)
		{
			indexList.add(i);
		}
		return max(list,indexList);
	}
	
	public static MaxResult max(int[] list, List<Integer> indexList)
	{
		MaxResult m = new MaxResult();
		for(Integer i : indexList)
		{
			// With >=, ties go to the last index in indexList. An empty indexList returns the
			// MaxResult as created.
			if(list[i] >= m.getMaxValue())
			{
				m.setMaxValue(list[i]);
				m.setIndex(i);
			}			
		}
		return m;
	}

	public static Integer rowSum(int[][] matrix, Integer i)
	{
		List<Integer> indexList = new LinkedList<Integer>();
		for(int j = 0; j < matrix[i].length; j++)
		{
			indexList.add(j);
		}
		return rowSum(matrix, i, indexList);
	}
	
	public static int rowSum(int[][] matrix, int i, List<Integer> indexList)
	{
		Integer sum = 0;
		for(Integer j : indexList)
		{
			sum += matrix[i][j];
		}		
		return sum;
	}
	
	public static int colSum(int[][] matrix, int j)
	{
		List<Integer> indexList = new LinkedList<Integer>();
		for(int i = 0; i < matrix.length; i++)
		{
			indexList.add(i);
		}
		
		return colSum(matrix, j, indexList);
	}
	
	public static int colSum(int[][] matrix, int j, List<Integer> indexList)
	{
		Integer sum = 0;
		for(Integer i : indexList)
		{
			sum += matrix[i][j];
		}		
		return sum;
	}
	
	
	/*
	 * Returns END from the INFO field, or POS if END is absent
	 */
	public static Integer getEnd(VCFLine vline)
	{
		Integer start = vline.getPos();
		// Parse END from INFO field
		InfoFieldParser endInfo = new InfoFieldParser();
		endInfo.setField("END");
		endInfo.setType(InfoFieldParser.Type.Integer);
		String endTmp = endInfo.parseValue(vline);
		Integer end;
		if(endTmp != null)
		{
			// NumberFormatException propagates if END is not an integer.
			end = Integer.parseInt(endTmp);
		}
		else 
		{
			end = start;
		}
		return end;
	}
	
	public static Integer length(VCFLine vline)
	{
		Integer start = vline.getPos();
		Integer end = getEnd(vline);
		// A line without END has length 1.
		return end - start + 1;
	}
	
	/**
	 * Minimum of overlap/length over both lines; 0 across chromosomes. Example: 100..199 and
	 * 150..249 overlap 50 bases of 100 each, giving 0.5.
	 */
	public static Float calculateReciprocalOverlap(VCFLine vline1, VCFLine vline2)
	{
		
		if( vline1.getChrom().equals(vline2.getChrom() ))
		{
			Integer start1 = vline1.getPos();
			Integer start2 = vline2.getPos();
			
			Integer end1 = getEnd(vline1);
			Integer end2 = getEnd(vline2);
		
			Integer overlap = 0;
			Integer length1 = end1 - start1 + 1;
			Integer length2 = end2 - start2 + 1;
			if( length1 >= 0  && length2 >= 0 )
			{
				overlap = Math.min(end1,end2) - Math.max(start1,start2) + 1;
				// Disjoint intervals give a negative span, clamped to no overlap.
				if(overlap < 0)
				{
					overlap = 0;
				}
				Float ro1 = (overlap.floatValue()/length1.floatValue());
				Float ro2 = (overlap.floatValue()/length2.floatValue());
				if ( ro1 <= ro2 )
				{
					return ro1; // min
				}
				else
				{
					return ro2; // min
				}
			}
			else
			{
				throw new IllegalArgumentException("Length of a deletion should be positive");
			}
		}
		else
		{
			return 0.0f;
		}
	}
}
