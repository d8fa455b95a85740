package org.velbera.vcf.filter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.velbera.util.ChromosomePositionInterval;
import org.velbera.util.NotSupportedException;
import org.velbera.util.StringUtil;
import org.velbera.vcf.GenotypeField;
import org.velbera.vcf.GenotypeFieldParser;
import org.velbera.vcf.TabixQuery;
import org.velbera.vcf.VCFLine;

/**
 * Sums up the number of points a particular individual/sample has
 */
public class QuantifyIndividualPoints {
	private List<String> positions;
	private List<Float> points;
	private String file;
	private HashMap<String, Float> sampleScores;
	private HashMap<String, List<String>> sampleVariants; 
	private HashMap<String, List<Integer>> sampleVariantNumber;
	private Boolean hasBeenQuantified = false;
	
	/**
	 * positions and points are parallel lists: the i-th point weights the i-th position. points
	 * needs at least as many entries as positions.
	 */
	public QuantifyIndividualPoints(String file, List<String> positions, List<Float> points){
		this.file = file;
		this.positions = positions;
		this.points = points;
		
		sampleScores = new HashMap<String, Float>();
		sampleVariants = new HashMap<String, List<String>>();
		sampleVariantNumber = new HashMap<String, List<Integer>>();

	}
	
	/**
	 * Every position is worth one point.
	 */
	public QuantifyIndividualPoints(String file, List<String> positions){
		this.file = file;
		this.positions = positions;
		points = new LinkedList<Float>();
		for(int i=0; i<this.positions.size(); i++){
			points.add(1f);
		}
		sampleScores = new HashMap<String, Float>();
		sampleVariants = new HashMap<String, List<String>>();
		sampleVariantNumber = new HashMap<String, List<Integer>>();
	}
	
	public HashMap<String, Float> quantify() throws IOException, NotSupportedException{
		return quantify(null);
	}
	
	/**
	 * Will add up the number of points for each individual
	 * NOTE: this should really be simplified.
	 * @param filter an optional filter to apply to the INFO fields
	 * @return
	 * @throws IOException 
	 * @throws NotSupportedException 
	 */
	public HashMap<String, Float> quantify(String filter) throws IOException, NotSupportedException{
		TabixQuery tbq = new TabixQuery(file);
		List<String> sampleIds = tbq.getSampleIds();
		//first initialize all Ids to zero
		for(String sampleId : sampleIds){
			// All three maps are rebuilt from the file's sample ids on each call, so results
			// reflect only the latest quantify.
			sampleScores.put(sampleId, 0f);
		}
		
		for(String sampleId : sampleIds){
				sampleVariants.put(sampleId, new LinkedList<String>());
		}
		
		for(String sampleId : sampleIds){
				sampleVariantNumber.put(sampleId, new LinkedList<Integer>());
		}
		
		//query each value to see if there are individuals with the point values
		// TODO make start and end modifiable
		//TODO GT format this could be quantified as well: i.e. 0/0, 1/0, 1/1,...
		//TODO INFO fields this could be nuanced also and allowed to match to the INFO fields
		GenotypeFieldParser gtfp = null;
		// The point iterator advances once per position, before any skip, so weights stay aligned
		// with positions.
		Iterator<Float> pointIter = points.iterator();
		for(String query : positions){
			
			//first find out if there are any variants at these loci
			Float pointVal = pointIter.next();
			List<VCFLine> list = tbq.query(query);
			// Only the first line returned for a position is used; a position with no line is
			// skipped.
			if(list.isEmpty()){
				continue;//next position
			}
			VCFLine vline = list.get(0);
			
			//now do other filter here (but only if not null)
			if(StringUtil.isNullOrEmpty(filter) == false
					&& vline.getInfo().toLowerCase().contains(filter.toLowerCase()) == false){
				// With a filter, the position is skipped when the raw INFO text does not contain
				// it as a case-insensitive substring.
				continue;//next position
			}
			
			
			// The genotype parser comes from the first line used and is reused for all later
			// lines.
			if(gtfp == null){
				gtfp = vline.getGenotypeFieldParser();
			}
			
			//get the genotype for each value
			List<GenotypeField> gtList = vline.parseGenotypeFieldBySampleIds(gtfp, vline.getSampleIds());
			
			//now add up the number of points for this variant
			for(GenotypeField gt : gtList){
				// Only the first two alleles are read. A missing call or 0/0 adds no points and no
				// variant entry.
				int[] alleles = gt.getAlleles();
				//ignore ones that are missing or not variant here
				if(gt.getIsMissing() || (alleles[0]==0 && alleles[1]==0)){
					continue;
				}
				
				Float currentPointVal = sampleScores.get(gt.getSampleId());
				List<String> currentVariantList = sampleVariants.get(gt.getSampleId());
				List<Integer> currentsampleVariantNumber  = sampleVariantNumber.get(gt.getSampleId());
				
				//add the point value once for each non-reference allele
				if(alleles[0]!=0){
					// Points are added once per non-reference allele. With a weight of 2, 0/1 adds
					// 2, and 1/1 or 1/2 adds 4.
					currentPointVal+=pointVal;
				}
				if(alleles[1]!=0){
					currentPointVal+=pointVal;
				}
				
				
				//if one of the two values is not zero then add the variant to the list
				if(alleles[0]!=0 || alleles[1]!=0){
					// The variant and its allele count are appended together so both lists keep
					// equal length, which summarizeVariantInfoByGroup checks.
					currentVariantList.add(query);
					
					//now quantify the type 
					//this should be expanded for the more complex cases of 1/2, 2/2
					if( (alleles[0]!=0 && alleles[1]==0)
							|| (alleles[1]!=0 && alleles[0]==0)){
						currentsampleVariantNumber.add(1);
					} else if (alleles[0]!=0 && alleles[1]!=0){
						currentsampleVariantNumber.add(2);
					}

				}
				
				//now reassign this value 
				sampleScores.put(gt.getSampleId(), currentPointVal);
			}
		}
		tbq.close();
		
		//side effect of initializing the summarize function
		hasBeenQuantified = true;
		
		// The map returned is the same object the next quantify call resets and refills.
		return sampleScores;
	}
	
	/**
	 * Return the positions that will be queried
	 * during quantification.
	 * @return the list of positions 
	 */
	public List<String> getPositions(){
		return this.positions;
	}
	
	/**
	 * Returns the number of points
	 * for each position represented in the 
	 * getPositions() method.
	 * @return
	 */
	public List<Float> getPoints(){
		return this.points;
	}
	
	/**
	 * Returns the location of the file that will be
	 * used to get genotype information from.
	 * @return
	 */
	public String getFile(){
		return this.file;
	}
	
	public HashMap<String, Float> getSampleScores(){
		return this.sampleScores;
	}
	
	public HashMap<String, List<String>> getSampleVariants(){
		return this.sampleVariants;
	}
	
	public HashMap<String, List<Integer>> getSampleVariantNumber(){
		return this.sampleVariantNumber;
	}
	
	/**
	 * Once quantified summarizes the sample listed. By reporting a list that contains
	 * As many entries as there are variants and variants are listed as many times as 
	 * there are alleles represented by that variant.
	 *  
	 * @param sampleIds the samples to consider. Can also be a single sampleId
	 * @return a list with the starting positions of all of the variants
	 */
	public List<Integer> summarizeVariantInfoByGroup(List<String> sampleIds){
		LinkedList<Integer> result = new LinkedList<Integer>();
		// Before quantify has run, an empty list is returned.
		if(hasBeenQuantified){
			for(String sampleId : sampleIds){
				List<String> variants = this.sampleVariants.get(sampleId);
				List<Integer> ac = this.sampleVariantNumber.get(sampleId);
				
				Iterator<String> variantIterator = variants.iterator();
				Iterator<Integer> acIterator = ac.iterator();
				
				if(variants.size()!=ac.size()){
					throw new IllegalStateException("The number of variants and number of alleles per variant should be the same");
				}
				
				//summarize by taking the starting position of 
				//each variant once per allele
				while(variantIterator.hasNext()){
					String variant = variantIterator.next();
					ChromosomePositionInterval cpi = new ChromosomePositionInterval(variant);
					Integer numAlleles = acIterator.next();
					
					// The start position is repeated once per counted allele, so a 1/1 call
					// starting at 1000 adds 1000 twice.
					for(int i=0; i<numAlleles; i++){
						//TODO this could use the length of the alleles instead
						result.add(cpi.getStartPostion());
					}
				}
			}
			return result;
		} else {
			return result;
		}
	}
}
