/*
 * Holds one sample's parsed genotype column from a VCF record: two allele indices with a phase
 * flag, depth, quality, dosage, likelihood lists, allelic depths and an optional sample ID. Unset
 * values use markers: -1 for the ints, Float.MIN_VALUE for dosage, and an empty list for each
 * list. toString(format) turns each marker into "." when it rebuilds the colon-joined column. An
 * allele index of -1 marks a missing call, which the missing checks, the formatters and the
 * Genotype classifier recognise. calcAlleleBalance and setToMajorAllele both read the allelic
 * depths, and setToMajorAllele rewrites the allele array in place.
 */
package org.velbera.vcf;

import java.util.LinkedList;
import java.util.List;

import org.velbera.util.StringUtil;

/**
 * Class which represent a Genotype Field in a VCF file
 */
public class GenotypeField
{
	/**
	 * These are the FORMAT keys that toString(format) recognises; any other key in the format
	 * string makes it throw.
	 */
	public static final String GENOTYPEFIELD="GT";
	public static final String PHREDLIKELIHOOD = "PL";
	public static final String GENOTYPELIKELIHOOD = "GL";
	public static final String ALLELEDEPTH = "AD";
	public static final String DEPTH = "DP";
	public static final String GENOTYPEQUALITY = "GQ";
	public static final String GENOTYPEDOSAGE = "DS";
	
	/**
	 * Allele indices into REF followed by the ALT list: 0 is the reference, 1 is the first ALT,
	 * and -1 means missing. The array has two entries after construction, but setAlleles stores
	 * whatever array it is given.
	 */
	private int[] alleles;
	private boolean isPhased;
	private int depth;//-1 when not set
	/**
	 * -1 when not set; toString prints "." for it.
	 */
	private int genotypeQuality;
	
	/**
	 * Each list stays empty until a setter replaces it, and toString writes "." for an empty list
	 * instead of joining it.
	 */
	private List<Integer> phredScaledGenotypeLikelihoods;
	private List<Float> genotypeLikelihoods;
	private List<Integer> allelicDepths;
	/**
	 * Float.MIN_VALUE, the smallest positive float, is the not-set marker that toString compares
	 * against.
	 */
	private float genotypeDosage=Float.MIN_VALUE;
	
	private String sampleId;//if present ID is here
	
	/**
	 * Genotype Enumeration
	 */
	public enum Genotype
	{
		HOM_REF, 
		HET, 
		HET2, 
		HOM_ALT, 
		HOM_ALT2, 
		ALT1_ALT2, 
		MISSING, 
		UNKNOWN
	}

	
	/**
	 * Both alleles start at -1, so a new field reports missing until alleles are set. The list
	 * getters return empty lists until a setter replaces them.
	 */
	public GenotypeField()
	{
		this.phredScaledGenotypeLikelihoods=new LinkedList<Integer>();
		this.genotypeLikelihoods = new LinkedList<Float>();
		this.allelicDepths = new LinkedList<Integer>();
		this.alleles = new int[2];
		alleles[0]=-1;//default
		alleles[1]=-1;//default
		this.depth=-1;
		this.genotypeQuality=-1;
		this.isPhased=false;
	}
	
	/**
	 * Returns whether this is missing or not based upon values of genotype
	 * @return
	 */
	public Boolean getIsMissing()
	{
		// True when either allele is -1, so a half-missing call such as {0,-1} also counts as
		// missing.
		if(alleles[0] == -1 || alleles[1] == -1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Writes -1 into the current array in place, so a caller that got the array from getAlleles
	 * sees the change.
	 */
	public void setMissing()
	{
		this.alleles[0] = -1;
		this.alleles[1] = -1;
	}
	
	public int[] getAlleles() {
		return alleles;
	}
	/**
	 * Keeps the given array itself, so later writes by setToMajorAllele or setMissing land in the
	 * caller's array.
	 */
	public void setAlleles(int[] genotypes) {
		this.alleles = genotypes;
	}
	public boolean isPhased() {
		return isPhased;
	}
	public void setPhased(boolean isPhased) {
		this.isPhased = isPhased;
	}
	public int getDepth() {
		return depth;
	}
	/**
	 * The argument is unboxed, so null throws NullPointerException; the same holds for
	 * setGenotypeQuality and setGenotypeDosage.
	 */
	public void setDepth(Integer depth) {
		this.depth = depth;
	}
	public int getGenotypeQuality() {
		return genotypeQuality;
	}
	public void setGenotypeQuality(Integer genotypeQuality) {
		this.genotypeQuality = genotypeQuality;
	}
	public List<Integer> getPhredScaledGenotypeLikelihoods() {
		return phredScaledGenotypeLikelihoods;
	}
	public void setPhredScaledGenotypeLikelihoods(
			List<Integer> phredScaledGenotypeLikelihoods) {
		this.phredScaledGenotypeLikelihoods = phredScaledGenotypeLikelihoods;
	}
	/**
	 * Builds the allele list as REF followed by each comma-separated ALT, so allele index i picks
	 * entry i. For example, ref "A", alt "C,G" and alleles {0,2} unphased give "A/G". An index
	 * past the ALT count throws IndexOutOfBoundsException from the lookup. A missing call gives a
	 * single ".", not "./.".
	 */
	public String getGenotype(String ref, String alt)
	{
		LinkedList<String> nucleotides=new LinkedList<String>();
		nucleotides.add(ref);
		String[] alts=alt.split(",");
		for(String item : alts)
		{
			nucleotides.add(item);
		}
		
		if(alleles[0] == -1 || alleles[1] == -1){
			//-1 marks a missing genotype
			return ".";
		}
		if(this.isPhased)
		{
			return nucleotides.get(alleles[0]) + "|" + nucleotides.get(alleles[1]);
		}
		return nucleotides.get(alleles[0]) + "/" + nucleotides.get(alleles[1]);
	}
	
	/**
	 * Numeric form of the call: {0,1} gives "0|1" when phased and "0/1" when unphased.
	 */
	public String getGenotypeVals()
	{
		if(alleles[0] == -1 || alleles[1] == -1){
			//-1 marks a missing genotype
			return "./.";
		}
		if(this.isPhased)
		{
			return alleles[0] + "|" + alleles[1];
		}
		
		return alleles[0] + "/" + alleles[1];
	}
	
	/**
	 * Sum of the two allele indices, e.g. {0,1} gives 1 and {1,1} gives 2; Integer.MIN_VALUE when
	 * the first allele is -1.
	 */
	public int getGenotypeInt() {
		if(alleles[0] == -1){
			//-1 marks a missing genotype
			return Integer.MIN_VALUE;
		}		
		return alleles[0] + alleles[1];
	}
	
	/**
	 * takes array and formats using the :
	 * Note that format should be a set of values in the format string! like PL GT etc
	 * @param format
	 * @return
	 */
	public String toString(String format)
	{
		// A missing call returns "./." whatever keys the format lists. Otherwise each key adds one
		// value in order, so the output has as many colon-separated parts as the format. For
		// example, "GT:DP" with alleles {0,1} and depth 12 gives "0/1:12".
		String[] cols = format.split(":");
		
		if(getIsMissing())
		{
			return "./.";
		}
		
		LinkedList<String> vals = new LinkedList<String>();
		for(String col : cols)
		{
			if(col.equals(GenotypeField.GENOTYPEFIELD))
			{
				vals.add(this.getGenotypeVals());
			}
			else if(col.equals(GenotypeField.PHREDLIKELIHOOD))
			{
				if(getPhredScaledGenotypeLikelihoods().size() == 0)
				{
					vals.add(".");
				}
				else
				{
					vals.add(StringUtil.join(",", getPhredScaledGenotypeLikelihoods()));
				}
			}
			else if(col.equals(GenotypeField.GENOTYPELIKELIHOOD))
			{
				if(genotypeLikelihoods.size() == 0)
				{
					vals.add(".");
				}
				else
				{
					vals.add(StringUtil.join(",", getGenotypeLikelihoods()));
				}
			}
			else if(col.equals(GenotypeField.ALLELEDEPTH))
			{
				if(allelicDepths.size() == 0)
				{
					vals.add(".");	
				}
				else
				{
					vals.add(StringUtil.join(",", getAllelicDepths()));
				}				
			}
			else if(col.equals(GenotypeField.DEPTH))
			{
				if(depth == -1)
				{
					vals.add(".");
				}
				else
				{
					vals.add(Integer.toString(depth));
				}
			}
			else if(col.equals(GenotypeField.GENOTYPEDOSAGE))
			{
				if(genotypeDosage == Float.MIN_VALUE)
				{
					/*
					 * Float.MIN_VALUE means that the dosage was not set
					 */
					vals.add(".");
				}
				else
				{
					// Dosage is written with two decimals, e.g. 1.5 becomes "1.50".
					vals.add(String.format( "%.2f", genotypeDosage ));	
				}	
			}
			else if(col.equals(GenotypeField.GENOTYPEQUALITY))
			{
				if(this.genotypeQuality == -1)
				{
					vals.add(".");
				}
				else
				{
					vals.add(Integer.toString(genotypeQuality));
				}
			}
			else
			{
				// Any key outside the seven constants throws here, including the empty key that a
				// format such as "GT::DP" produces when split.
				throw new IllegalArgumentException();
			}
		}
		return StringUtil.join(":", vals);
	}


	public List<Integer> getAllelicDepths() {
		return allelicDepths;
	}
	
	
	/**
	 * Returns the second-highest allelic depth divided by the highest, so the result lies in 0..1.
	 * For example, AD [30,10] or [10,30] gives about 0.333. When two depths tie for highest, the
	 * other tied value counts as second-highest and the result is 1. List sizes other than 2, 3 or
	 * 4, and all-zero depths, give 0.
	 */
	public float calcAlleleBalance()
	{
		if(allelicDepths.size() == 2)
		{
			Integer depth1=allelicDepths.get(0);
			Integer depth2=allelicDepths.get(1);
			if(depth1 > depth2)
			{
				return (float)depth2/(float)depth1;
			}
			else
			{
				// This branch is reached when depth2 >= depth1, so depth2 of 0 means both are 0
				// and the division would be 0/0.
				if (depth2.equals(0))
				{
					//ie both = 0;
					return 0;
				}
				else
				{
					return (float)depth1 / (float)depth2;
				}
			}
		}
		else if(allelicDepths.size() == 3)
		{
			Integer depth1=allelicDepths.get(0);
			Integer depth2=allelicDepths.get(1);
			Integer depth3=allelicDepths.get(2);

			Integer max=Math.max(depth1, depth2);
			max=Math.max(max, depth3);
			
			// Integer.equals compares values; == on boxed Integers would compare references
			// outside the small cached range.
			if(max.equals(0))
			{
				return 0; //return the worse case (0,0,0)
			}
			else if(max.equals(depth1))
			{
				// The second-highest comes from the other two entries, e.g. [40,5,10] gives 10/40
				// = 0.25.
				Integer secondHighest = Math.max(depth2, depth3);
				return (float)secondHighest/(float)max;
			}
			else if(max.equals(depth2))
			{
				Integer secondHighest = Math.max(depth1, depth3);
				return (float)secondHighest/(float)max;
			}
			else
			{
				Integer secondHighest = Math.max(depth1, depth2);
				return (float)secondHighest/(float)max;
			}
		} else if(allelicDepths.size() == 4)
		{
			Integer depth1=allelicDepths.get(0);
			Integer depth2=allelicDepths.get(1);
			Integer depth3=allelicDepths.get(2);
			Integer depth4=allelicDepths.get(3);

			Integer max=Math.max(depth1, depth2);
			max=Math.max(max, depth3);
			max=Math.max(max, depth4);
			
			if(max.equals(0))
			{
				return 0; //return the worse case (0,0,0,0)
			}
			else if(max.equals(depth1))
			{
				Integer secondHighest = Math.max(depth2, depth3);
				secondHighest = Math.max(secondHighest, depth4);
				return (float)secondHighest/(float)max;
			}
			else if(max.equals(depth2))
			{
				// With four entries the pattern is the same: [5,50,20,10] reaches this branch and
				// gives 20/50 = 0.4.
				Integer secondHighest = Math.max(depth1, depth3);
				secondHighest = Math.max(secondHighest, depth4);
				return (float)secondHighest/(float)max;
			}
			else if(max.equals(depth3))
			{
				Integer secondHighest = Math.max(depth1, depth2);
				secondHighest = Math.max(secondHighest, depth4);
				return (float)secondHighest/(float)max;
			}
			else
			{
				Integer secondHighest = Math.max(depth1, depth2);
				secondHighest = Math.max(secondHighest, depth3);
				return (float)secondHighest/(float)max;				
			}
		} else {
			return 0; //assume the worse (cant really make a call about the allele balance without depth)
		}
	}
	
	/**
	 * Collapses the call to a homozygote, writing into the stored array. If the first depth wins,
	 * alleles[0] is copied over alleles[1]; otherwise alleles[1] is copied over alleles[0]. For
	 * example, alleles {0,1} with AD [25,5] become {0,0}. With two depths a tie goes to
	 * alleles[1]; with three or four, a tie that includes the first depth goes to alleles[0].
	 * Other list sizes leave the alleles unchanged.
	 */
	public void setToMajorAllele()
	{
		if(allelicDepths.size() == 2)
		{
			Integer depth1=allelicDepths.get(0);
			Integer depth2=allelicDepths.get(1);
			if(depth1 > depth2)
			{
				alleles[1] = alleles[0];
			}
			else
			{
				alleles[0] = alleles[1];
			}
		}
		else if(allelicDepths.size() == 3)
		{
			Integer depth1=allelicDepths.get(0);
			Integer depth2=allelicDepths.get(1);
			Integer depth3=allelicDepths.get(2);

			Integer max=Math.max(depth1, depth2);
			max=Math.max(max, depth3);
			
			if(max.equals(depth1))
			{
				alleles[1] = alleles[0];
			}
			else
			{
				alleles[0] = alleles[1];
			}
		} else if(allelicDepths.size() == 4)
		{
			Integer depth1=allelicDepths.get(0);
			Integer depth2=allelicDepths.get(1);
			Integer depth3=allelicDepths.get(2);
			Integer depth4=allelicDepths.get(3);

			Integer max=Math.max(depth1, depth2);
			max=Math.max(max, depth3);
			max=Math.max(max, depth4);
			
			if(max.equals(depth1))
			{
				alleles[1] = alleles[0];
			}
			else
			{
				alleles[0] = alleles[1];
			}			
		}
	}


	public void setAllelicDepths(List<Integer> allelicDepths) {
		this.allelicDepths = allelicDepths;
	}


	/**
	 * Compares only the two indices, so {-1,-1} gives false and {0,-1} gives true.
	 */
	public boolean isHET()
	{
		if(alleles[0] != alleles[1])
		{
			return true;
		}
		return false;
		
	}
	
	/**
	 * Phase is ignored and both orders map to one value, e.g. {2,0} is HET2. Pairs with an index
	 * above 2, such as {0,3}, fall through to UNKNOWN. Any pair containing -1 reaches MISSING
	 * because no earlier test matches it.
	 */
	public Genotype getGenotype()
	{
		if(alleles[0] == 0 && alleles[1] == 0)
		{
			return Genotype.HOM_REF;
		}
		if((alleles[0] == 0 && alleles[1] == 1) || (alleles[0] == 1 && alleles[1] == 0))
		{
			return Genotype.HET;
		}
		if((alleles[0] == 0 && alleles[1] == 2) || (alleles[0] == 2 && alleles[1] == 0))
		{
			return Genotype.HET2;
		}
		if((alleles[0] == 1 && alleles[1] == 1) || (alleles[0] == 1 && alleles[1] == 1)) 
		{
			return Genotype.HOM_ALT;
		}
		if((alleles[0] == 2 && alleles[1] == 2) || (alleles[0] == 2 && alleles[1] == 2))
		{
			return Genotype.HOM_ALT2;
		}
		if((alleles[0] == 1 && alleles[1] == 2) || (alleles[0] == 2 && alleles[1] == 1)) 
		{
			return Genotype.ALT1_ALT2;
		}
		if(alleles[0] == -1 || alleles[1] == -1)
		{
			return Genotype.MISSING;
		}
		return Genotype.UNKNOWN;
	}

	/**
	 * @return the sampleId
	 */
	public String getSampleId() {
		return sampleId;
	}

	/**
	 * @param sampleId the sampleId to set
	 */
	public void setSampleId(String sampleId) {
		this.sampleId = sampleId;
	}

	
	public float getGenotypeDosage() {
		return genotypeDosage;
	}

	public void setGenotypeDosage(Float genotypeDosage) {
		this.genotypeDosage = genotypeDosage;
	}

	/**
	 * @return the genotypeLikelihoods
	 */
	public List<Float> getGenotypeLikelihoods() {
		return genotypeLikelihoods;
	}

	/**
	 * @param genotypeLikelihoods the genotypeLikelihoods to set
	 */
	public void setGenotypeLikelihoods(List<Float> genotypeLikelihoods) {
		this.genotypeLikelihoods = genotypeLikelihoods;
	}
	

}
