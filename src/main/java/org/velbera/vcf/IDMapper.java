package org.velbera.vcf;

/**
 * Interface that maps an ID to another id
 */
public interface IDMapper 
{
	/**
	 * Maps a first type of ID to another id
	 * @param id
	 * @return
	 */
	public String map(String id);
}
