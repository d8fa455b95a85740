package org.velbera.vcf.filter;

import org.velbera.util.NotSupportedException;
import org.velbera.vcf.VCFLine;

/**
 * ApplyFilter
 * ApplyFiter applies a filter to the VCFLine
 * and returns true if the line passes the filter.
 * However not all lines should "pass" but instead quantify
 * the number of good things versus bad things for a given 
 * variant.
 */

public interface ApplyFilter {
	/**
	 * Returns true if a line passes the filter
	 * otherwise false.
	 * @param vline
	 * @return
	 */
	public Boolean apply(VCFLine vline);
	
	/**
	 * Some filters offer the ability to add additional filters this 
	 * method allows additional filters to be added. 
	 * @param applyFilter the filter to be added
	 * @throws NotSupportedException 
	 */
	public void add(ApplyFilter applyFilter) throws NotSupportedException;
	
	/**
	 * If the filter cannot be evaluated should null
	 * be considered a true or false. I.e. if the
	 * filter is looking for a value of 2 in an 
	 * INFO field for individual with name 'xyz' would
	 * it be O.K. if that field was missing (i.e. a null)
	 * for this particular variant. 
	 * If false then the record will not pass. If true then
	 * it will be considered the a pass will be considered and
	 * 0 points will be given.
	 * @return true is a record with that is missing the field
	 * will pass filters or false if it will not.
	 */
	public Boolean getConsiderNullAsTrue();
	
	/**
	 * Sets this filter to consider null values as a pass.
	 * @param considerNullAsTrue true if the filter should give
	 * a pass when the field does not appear in the VCF file. 
	 */
	public void setConsiderNullAsTrue(Boolean considerNullAsTrue);
	
	/**
	 * Returns the number of points that are given to a specific filter.
	 * NOTE: That this is dependent on a filter being applied to a variant line
	 * to see weather or not to return the point value.
	 * @return Nothing is a 1 or more for a given filter response.
	 */
	public Float getPoints();
	
	/**
	 * Sets the number of points for a particular filter to give to a variant
	 * (if the filter passed).
	 * @param points
	 * @throws NotSupportedException if you are not allowed to change this value. 
	 */
	public void setPoints(Float points) throws NotSupportedException;
	
	/**
	 * will test to see if the filter is correctly setup.
	 * @return true if correctly setup otherwise false.
	 */
	public Boolean isSetupCorrectly();
}
