/*
 * Tests a VCF line's ID column against a single operator: either a case-insensitive match with the
 * configured value, or presence or absence, where null, empty or "." count as absent. It is a leaf
 * filter that cannot hold child filters. Points and the null-as-true flag are only stored and
 * returned here. toString renders the rule as text.
 */
package org.velbera.vcf.filter;

import org.velbera.util.NotSupportedException;
import org.velbera.util.StringUtil;
import org.velbera.vcf.VCFLine;
import org.velbera.vcf.filter.FilterField.Operator;

public class RSIDFilterField implements ApplyFilter {
	protected Float      points  = 1.0F;
	protected Boolean    considerNullAsTrue = false;
	protected String     value;
	protected Operator   operator = Operator.EXISTS;
	

	@Override
	public Boolean apply(VCFLine vline ) {
		switch ( operator ) {
		case EQUAL:
			// Case is ignored, so an ID of "RS123" matches a value of "rs123".
			if ( vline.getId().equalsIgnoreCase( value )) {
				return true;
			}
			return false;
			
		case EXISTS:
			// "." is the VCF placeholder for a missing ID, so it is treated like null or empty.
			if ( !StringUtil.isNullOrEmpty( vline.getId() ) && !vline.getId().equals( "." ) ) {
				return true;
			}
			return false;
			
		case NOT_EXISTS:
			// Exact complement of EXISTS.
			if ( StringUtil.isNullOrEmpty( vline.getId() ) || vline.getId().equals( "." ) ) {
				return true;
			}
			return false;
		default:
			// Other operators pass isSetupCorrectly and only fail here, when a line is applied.
			throw new IllegalStateException( "Only EQUAL, EXIST and NOT_EXISTS Supported" );
		}
	}

	@Override
	public void add(ApplyFilter applyFilter) throws NotSupportedException {
		throw new NotSupportedException();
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
	public Float getPoints() {
		return points;
	}

	@Override
	public void setPoints(Float points) {
		this.points = points;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	@Override
	public Boolean isSetupCorrectly() {
		// Value is not checked.
		if ( operator != null && points != null ) {
			return true;
		}
		return false;
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append( "SNP_ID" );
		sb.append( " " );
		sb.append( operator.toString() );
		// EQUAL is the only operator that reads value, so the value is printed only in that case.
		if ( operator == Operator.EQUAL ) {
			sb.append( " " );
			sb.append( value );
		}
		return sb.toString();
	}

}
