package org.velbera.vcf.filter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velbera.util.NotSupportedException;
import org.velbera.util.StringUtil;
import org.velbera.vcf.VCFLine;

public class InfoFieldParser {
	public enum Type{Float, Integer, String}
	
	/**
	 * INFO field name to use for filtering. 
	 * e.g. 'AF' as in an INFO field like this:
	 * 'GT:GL:MQ:RP:AF:AO:RO:DP:DPR:FT:XC:RT:XR:QR:GS:ZAM:WARN:QP:TK:AP:AN:HSTRAND:AC:XM:XP | 0/0:-16.1111,-53.913,-255,-51.112:58:0,5:0.1:23,4:52,13:75,19:2.6,3.7:.:.:.:.(0.8,0.2):72,58:.:.:.:0,0:4.28:.:.:0,1:45:.,.'
	 */
	protected String field;
	
	/**
	 * The zero based location of the information field to use. 
	 * I.e. 0 for the first element in the list.
	 * e.g. in the list [0.1,0.8] 0 would be the location of the value 0.1
	 * and 1 would be the location of 0.8.
	 */
	protected Integer fieldLocation = 0;
	
	/**
	 * The type of elements in the field
	 */
	protected Type type;
	
	/**
	 * the value uses to denote missing values.
	 * default is '.'
	 */
	protected String MISSING_VALUE = ".";
	
	public static Type toType(String type) throws NotSupportedException {
		if(type.equalsIgnoreCase("float")){
			return Type.Float;
		} else if(type.equalsIgnoreCase("integer")){
			return Type.Integer;
		} else if(type.equalsIgnoreCase("string")){
			return Type.String;
		} else {
			throw new NotSupportedException();
		}
	}
	
	/**
	 * Parses out the correct value from the VCFLine record
	 * @param vline the VCF line to parse the data from
	 * @return retVal a String representation of the data
	 */
	public String parseValue(VCFLine vline){
		// The key must start the INFO string or follow ';', and the value runs to the next ';'.
		// '+' is escaped so keys like 'A+B' match literally; other regex characters in field are
		// not escaped. For 'DP=10;AF=0.1,0.2' and field 'AF', group 2 is '0.1,0.2'. Flag keys
		// without '=' never match.
		Pattern p = Pattern.compile(new StringBuilder("(^|[;])").append(field.replaceAll("[+]","[+]")).append("=([^;]+)").toString());
		Matcher m = p.matcher(vline.getInfo());
		String variantValue = null;
		// Only the first occurrence is used; an absent key returns null.
		if(m.find()){
			
			//first get the value
			String tmp = m.group(2);
			
			//if the value is null return null
			if(StringUtil.isNullOrEmpty(tmp) || tmp.equals(MISSING_VALUE)){
				//allow null values 
				return null;
			} 
			
			// Only numeric types are split into a list, while a String field returns the whole raw
			// value. Commas are checked before '|', so a value holding both is split on commas. A
			// single value is returned whatever fieldLocation is.
			if(type == Type.Float || type == Type.Integer){
				//deal with numeric
				if(tmp.contains(",")){
					//if there are multiple values i.e. (comma delimited)
					String[] listVal=tmp.split(",");
					// An index past the list or a '.' element gives null. For '0.1,0.8',
					// fieldLocation 1 gives '0.8' and fieldLocation 2 gives null.
					if(listVal.length<=this.fieldLocation || listVal[fieldLocation].equals(MISSING_VALUE)){
						return null;
					}
					variantValue= listVal[fieldLocation];
				} else if(tmp.contains("|")){
					//if there are multiple values but delimited with a | (then) 
					String[] listVal=tmp.split("[|]");
					if(listVal.length<=this.fieldLocation || listVal[fieldLocation].equals(MISSING_VALUE)){
						return null;
					}
					variantValue= listVal[fieldLocation];
				} else {
					//not sure what the string is  but 
					//send it back
					variantValue = m.group(2);
				}
			} else if(type == Type.String){
				//deal with strings this guy is much simpler
				variantValue = m.group(2);
			}
		}
		return variantValue;
	}
	
	public String getField() {
		return field;
	}
	public void setField(String field) {
		this.field = field;
	}
	public Integer getFieldLocation() {
		return fieldLocation;
	}
	public void setFieldLocation(Integer fieldLocation) {
		this.fieldLocation = fieldLocation;
	}
	public Type getType() {
		return type;
	}
	public void setType(Type type) {
		this.type = type;
	}
	public String getMISSING_VALUE() {
		return MISSING_VALUE;
	}
	public void setMISSING_VALUE(String mISSING_VALUE) {
		MISSING_VALUE = mISSING_VALUE;
	}
}
