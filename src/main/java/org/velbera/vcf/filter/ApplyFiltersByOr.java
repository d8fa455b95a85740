/*
 * Combines child filters with OR: apply runs every child on a VCF line, turns null results into a
 * pass or fail through considerNullAsTrue, and passes if any child passes. Points are reset on
 * each apply and summed from passing children, so getPoints holds the score of the last line
 * applied.
 */
package org.velbera.vcf.filter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.velbera.util.NotSupportedException;
import org.velbera.vcf.VCFLine;

public class ApplyFiltersByOr implements ApplyFilter{
	protected List<ApplyFilter> applyFilters;
	protected Boolean considerNullAsTrue = true;
	protected Float points = 0f;
	
	public ApplyFiltersByOr(){
		applyFilters = new LinkedList<ApplyFilter>();
	}
	
	@Override
	public Boolean apply(VCFLine vline) {
		// Reset so a previous line's score does not carry over.
		points = 0f;
		Boolean retVal = false;
		// A null or empty list fails whatever the null setting.
		if(applyFilters == null || applyFilters.size() == 0){
			return false;
		}
		
		// No short circuit: every child runs so points add up, e.g. passing children worth 1 and 2
		// give 3.
		for(ApplyFilter applyFilter : applyFilters){
			Boolean result = applyFilter.apply(vline);
			
			//resolve a null result to true or false
			if(result==null && considerNullAsTrue){
				// Here a null child result counts as a pass and earns that child's points.
				result = true;
			} else if(result==null && considerNullAsTrue==false){
				result = false;
			};
			
			//increment points
			if(result){
				points += applyFilter.getPoints();
			}
			
			//apply the filter
			retVal = retVal || result;
		}
		return retVal;
	}
	
	public List<ApplyFilter> getApplyFilters() {
		return applyFilters;
	}

	public void setApplyFilters(List<ApplyFilter> applyFilters) {
		this.applyFilters = applyFilters;
	}

	@Override
	public Boolean getConsiderNullAsTrue() {
		return considerNullAsTrue;
	}

	@Override
	public void setConsiderNullAsTrue(Boolean considerNullAsTrue) {
		this.considerNullAsTrue = considerNullAsTrue;
	}

	@Override
	public void add(ApplyFilter applyFilter) {
		this.applyFilters.add(applyFilter);
	}

	@Override
	public Float getPoints() {
		return points;
	}

	@Override
	public void setPoints(Float points) throws NotSupportedException {
		throw new NotSupportedException();
	}
	
	@Override
	public Boolean isSetupCorrectly() {
		if(points==null || applyFilters==null || applyFilters.size()<=0){
			return false;
		} else {
			return true;
		}
	}
	
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("( ");
		Iterator<ApplyFilter> iter = applyFilters.iterator();
		while(iter.hasNext()){
			ApplyFilter current = iter.next();
			sb.append(current.toString());
			if(iter.hasNext()){
				sb.append(" OR ");
			}
		}
		sb.append(" )");
		return sb.toString();
	}
}
