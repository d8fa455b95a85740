/*
 * Generic contract mapping a string identifier to a value of type T.
 */
package org.velbera.vcf;

public interface ValueCaptureService<T> 
{
	public T getValue(String ident);
}
