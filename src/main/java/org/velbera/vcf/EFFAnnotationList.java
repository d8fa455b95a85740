package org.velbera.vcf;

import java.util.LinkedList;
import java.util.List;

import org.velbera.util.StringUtil;

/**
 * The EFF entries of one variant.
 */
public class EFFAnnotationList extends LinkedList<EFFAnnotation>
{
	private static final long serialVersionUID = 1L;

	/**
	 * The distinct non-empty gene names, in first-seen order.
	 */
	public List<String> getGenes()
	{
		List<String> genes = new LinkedList<String>();
		for(EFFAnnotation annotation : this)
		{
			addDistinct(genes, annotation.getGene());
		}
		return genes;
	}

	/**
	 * The distinct non-empty effects, in first-seen order.
	 */
	public List<String> getFunctions()
	{
		List<String> functions = new LinkedList<String>();
		for(EFFAnnotation annotation : this)
		{
			addDistinct(functions, annotation.getEffect());
		}
		return functions;
	}

	private static void addDistinct(List<String> values, String value)
	{
		if(!StringUtil.isNullOrEmpty(value) && !values.contains(value))
		{
			values.add(value);
		}
	}
}
