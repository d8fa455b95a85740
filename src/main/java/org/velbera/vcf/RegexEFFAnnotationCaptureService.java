/*
 * Captures the text after "EFF=" up to the next ";". It turns each comma-separated piece, in
 * order, into an EFFAnnotation in one EFFAnnotationList. Null or empty text throws
 * IllegalArgumentException.
 */
package org.velbera.vcf;

import org.velbera.util.StringUtil;

/**
 * Captures a list of EFFAnnotations
 *
 */
public class RegexEFFAnnotationCaptureService extends RegexValueCaptureService<EFFAnnotationList> 
{

	public RegexEFFAnnotationCaptureService()
	{
		super("EFF=([^;]+)");
	}
	
	@Override
	protected EFFAnnotationList convert(String value) 
	{
		if(StringUtil.isNullOrEmpty(value))
		{
			throw new IllegalArgumentException(StringUtil.isNullOrEmptyMessage);
		}
		
		String[] annotations = value.split(",");
		EFFAnnotationList list = new EFFAnnotationList();
		
		for(String annotation : annotations)
		{
			EFFAnnotation effA = new EFFAnnotation(annotation);
			list.add(effA);
		}
		
		return list;
	}
}
