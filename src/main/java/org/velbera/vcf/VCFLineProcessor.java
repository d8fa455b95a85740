/*
 * Callback that receives each parsed variant line during a read pass such as
 * readVCFFileLineByLine.
 */
package org.velbera.vcf;

public interface VCFLineProcessor {
	public void process(VCFLine vline);
}
