package org.velbera.vcf.filter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.velbera.util.NotSupportedException;
import org.velbera.vcf.VCFLine;

/**
 * Allows multiple filters to be nested using an AND
 * operator
 *
 */
public class ApplyFiltersByAnd implements ApplyFilter{
	//TODO this is a bug does not take priority of points into account should do something else
	private List<ApplyFilter> applyFilters;
	private Boolean considerNullAsTrue = true;
	private Float points = 0f;
	
	public ApplyFiltersByAnd(){
		applyFilters = new LinkedList<ApplyFilter>();
	}
	
	@Override
	public Boolean apply(VCFLine vline) {
		// Points are reset on every call, so getPoints() reflects only the last line applied. Any
		// failing line leaves them at 0.
		points = 0f;
		Boolean retVal = true;
		// An empty or missing list fails the line instead of passing it by default.
		if(applyFilters==null || applyFilters.size()==0){
			//not setup properly
			return false;
		} else {
			for(ApplyFilter filter : applyFilters){
				Boolean result = filter.apply(vline);
				
				// Children are tried in list order, and evaluation stops at the first failure. A
				// null child result fails the line only when considerNullAsTrue is false.
				// Otherwise it falls through, and that child's getPoints() is still added.
				if(result==null && considerNullAsTrue==false){
					//short circuite the eval if we have a null
					//and we must rule out null results
					points = 0f;
					return false;
				} else if(result!=null && result==false){
					//short circuite the evaluation
					points = 0f;
					return false;
				}
				//sum the points
				points += filter.getPoints();
			}
		}
		return retVal;
	}
	
	/**
	 * Return list of filters that this filter applies.
	 */
	public List<ApplyFilter> getApplyFilters() {
		return applyFilters;
	}

	/**
	 * Sets the list to apply sub list of filters onto this filter.
	 */
	public void setApplyFilters(List<ApplyFilter> filters) {
		this.applyFilters = filters;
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
		applyFilters.add(applyFilter);
	}

	@Override
	public Float getPoints() {
		return points;
	}

	@Override
	public void setPoints(Float points) throws NotSupportedException {
		// Points are the sum over the children, so they cannot be set directly.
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
				sb.append(" AND ");
			}
		}
		sb.append(" )");
		return sb.toString();
	}
}
