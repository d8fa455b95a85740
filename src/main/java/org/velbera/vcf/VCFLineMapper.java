/*
 * Converts a VCF variant line, or a list of lines, into values of type T.
 */
package org.velbera.vcf;

import java.util.List;

public interface VCFLineMapper<T> {
	public T map(VCFLine vline);
	public List<T> map(List<VCFLine> vlines);
}
