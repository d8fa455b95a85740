package org.velbera.vcf.filter;

import java.util.LinkedList;
import java.util.List;

import org.velbera.vcf.VCFLine;
import org.velbera.vcf.VCFLineProcessor;

public class FilterVCFLineProcessor implements VCFLineProcessor{
	private ApplyFilter filter;
	private List<VCFLine> passedvariants;
	private List<Float> points;
	
	public FilterVCFLineProcessor(ApplyFilter filter){
		this.filter = filter;
		this.passedvariants = new LinkedList<VCFLine>();
		points = new LinkedList<Float>();
	}
	
	/**
	 * The list of variants that have passed the filters
	 * @return
	 */
	public List<VCFLine> getPassedVariants(){
		return this.passedvariants;
	}
	
	public List<Float> getPointsForPassedVariants(){
		return this.points; 
	}
	
	/**
	 * Adds a variant and its points if it passes the filter
	 */
	@Override
	public void process(VCFLine vline) {
		// A null result is treated as not passing here, whatever the filter's considerNullAsTrue
		// says.
		Boolean result = filter.apply(vline);
		if(result!=null && result==true){
			// Points are read right after apply because composite filters recompute them per line.
			// The two lists stay index-aligned.
			this.points.add(filter.getPoints());
			this.passedvariants.add(vline);
		}
	}
}
