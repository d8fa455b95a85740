/*
 * Holder for a largest value and its position. It starts at Integer.MIN_VALUE with index -1,
 * meaning nothing is recorded yet, and its fields are package-visible.
 */
package org.velbera.vcf;

public class MaxResult
{
	Integer maxValue;
	Integer index;
	
	public MaxResult()
	{
		this.maxValue=Integer.MIN_VALUE;
		this.index=-1;
	}

	public Integer getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(Integer maxValue) {
		this.maxValue = maxValue;
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}
}
