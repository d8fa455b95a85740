package org.velbera.vcf.filter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velbera.util.NotSupportedException;
import org.velbera.util.StringUtil;
import org.velbera.vcf.VCFLine;

/**
 * Applies a filter by comparing a particular value
 * from the INFO field of a VCF to a given value.
 *
 */
public class FilterField extends InfoFieldParser implements ApplyFilter{
	/**
	 * Possible operators to use during comparison
	 *
	 */
	public enum Operator{
		LESS_THAN, GREATER_THAN, EQUAL, CONTAINS, NOT_CONTAINS, MATCHES, EXISTS, NOT_EXISTS;
	}
	
	/**
	 * The operation to use for comparison
	 */
	protected Operator operator;

	/**
	 * If true and the field cannot be parsed from the VCF
	 * line (i.e. missing) then the record will be considered
	 * to be missing. 
	 */
	protected Boolean ignoreNull = true;
	
	/**
	 * The value to compare to.
	 */
	protected String value;
	
	/**
	 * The number of points this filter contributes
	 */
	protected Float points = 1f;
	
	/**
	 * Converts a name to an operator
	 * @param operator the name to convert to an Operator
	 * @return the Operator
	 * @throws NotSupportedException if the operator is not supported. 
	 */
	public static Operator toOperator(String operator) throws NotSupportedException {
		// Symbols are accepted only for the three comparisons; the other operators must be spelled
		// out. Matching ignores case.
		if(operator.equalsIgnoreCase("LESS_THAN") || operator.equalsIgnoreCase("<")){
			return Operator.LESS_THAN;
		} else if(operator.equalsIgnoreCase("GREATER_THAN") || operator.equalsIgnoreCase(">")){
			return Operator.GREATER_THAN;
		} else if(operator.equalsIgnoreCase("EQUAL") || operator.equalsIgnoreCase("=")){
			return Operator.EQUAL;
		} else if(operator.equalsIgnoreCase("CONTAINS")){
			return Operator.CONTAINS;
		} else if(operator.equalsIgnoreCase("NOT_CONTAINS")){
			return Operator.NOT_CONTAINS;
		} else if(operator.equalsIgnoreCase("MATCHES")){
			return Operator.MATCHES;
		} else if(operator.equalsIgnoreCase("EXISTS")){
			return Operator.EXISTS;
		} else if(operator.equalsIgnoreCase("NOT_EXISTS")){
			return Operator.NOT_EXISTS;
		}else {
			throw new NotSupportedException();
		}
	}
	
	
	/**
	 * Will return true if the field is extracted from the VCF line
	 * and passes the filter. 
	 * @return true if passes filter and false
	 */
	@Override
	public Boolean apply(VCFLine vline) {
		String variantValue = parseValue(vline);
		
		// EXISTS passes when the field parses to a value and NOT_EXISTS when it does not, whatever
		// the type.
		if(operator == Operator.EXISTS || operator == Operator.NOT_EXISTS){
			return (variantValue != null) == (operator == Operator.EXISTS);
		}
		
		// Returning null rather than true or false lets the enclosing AND/OR filter decide through
		// its own considerNullAsTrue. ignoreNull is what getConsiderNullAsTrue exposes.
		if(variantValue==null && ignoreNull){
			return null;
		} else if(variantValue==null && ignoreNull==false){
			return false;
		} else {
			switch(type){
			case Float:
			case Integer:
				switch(operator){
				case LESS_THAN:
					// Integer and Float fields are both compared as doubles, so '3' equals '3.0'.
					// A value that does not parse throws NumberFormatException out of apply.
					double num1 = Double.parseDouble(variantValue);
					double num2 = Double.parseDouble(value);
					if(num1 < num2){
						return true;
					} else {
						return false;
					}
					
				case GREATER_THAN:
					num1 = Double.parseDouble(variantValue);
					num2 = Double.parseDouble(value);
					if(num1 > num2){
						return true;
					} else {
						return false;
					}
				case EQUAL:
					double variantNum = Double.parseDouble(variantValue);
					double valueNum = Double.parseDouble(value);
					if(variantNum == valueNum){
						return true;
					} else {
						return false;
					}
				// Numeric fields accept only LESS_THAN, GREATER_THAN and EQUAL.
				default:
					throw new IllegalStateException("Integers and Floats can only be compared using GREATER_THAN, LESS_THAN, EQUAL");
				}
				
			case String:
				switch(operator){
				case EQUAL:
					// String comparisons ignore case. EQUAL does so here, and CONTAINS and
					// NOT_CONTAINS do so by lowercasing both sides.
					if(variantValue.equalsIgnoreCase(value)){
						return true;
					} else {
						return false;
					}
				case CONTAINS:
					if(variantValue.toLowerCase().contains(value.toLowerCase())){
						return true;
					} else {
						return false;
					}
				case NOT_CONTAINS:
					if(variantValue.toLowerCase().contains(value.toLowerCase())){
						return false;
					} else {
						return true;
					}
				case MATCHES:{
					// The pattern is compiled on each call, and find() accepts a match anywhere,
					// so 'SYN' passes 'NONSYN'. Anchor with ^ and $ for a whole-value match.
					Pattern p = Pattern.compile(value);
					Matcher m = p.matcher(variantValue);
					if(m.find()){
						return true;
					} else {
						return false;
					}
				}	
				default:
					throw new IllegalStateException("Strings can only be compared using EQUAL, CONTAINS NOT_CONTAINS or MATCHES");
				}
			default:
				throw new IllegalStateException("Only Strings and");
			}
		}
	}
	
	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	@Override
	public void add(ApplyFilter applyFilter) throws NotSupportedException {
		throw new NotSupportedException();		
	}

	@Override
	public Boolean getConsiderNullAsTrue() {
		return ignoreNull;
	}

	@Override
	public void setConsiderNullAsTrue(Boolean ignoreNull) {
		this.ignoreNull = ignoreNull;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		// A null value is rejected here and would also fail isSetupCorrectly.
		if(value==null){
			throw new IllegalArgumentException("Input cannot be null");
		} 
		this.value = value;
	}

	@Override
	public Float getPoints() {
		return points;
	}

	@Override
	public void setPoints(Float points) {
		this.points = points;
	}
	
	@Override
	public Boolean isSetupCorrectly() {
		if(StringUtil.isNullOrEmpty(field) || fieldLocation == null 
				|| operator==null || points == null || value == null){
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * The AND/OR toString methods embed this, giving e.g. '( AF LESS_THAN 0.01 AND DP GREATER_THAN
	 * 10 )'. Throws NullPointerException if operator is unset.
	 */
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append(field);
		sb.append(" ");
		sb.append(operator.toString());
		sb.append(" ");
		sb.append(value);
		return sb.toString();
	}
}
