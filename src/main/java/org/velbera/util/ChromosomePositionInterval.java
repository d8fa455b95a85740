package org.velbera.util;

/**
 * A region of one chromosome, as in the tabix region strings "chrom:start-end" and "chrom:pos".
 */
public class ChromosomePositionInterval
{
	private String chromosome;
	private Integer startPostion;
	private Integer endPostion;

	public ChromosomePositionInterval()
	{
	}

	/**
	 * "1:100-200" gives chromosome 1 from 100 to 200; "1:100" gives start = end = 100.
	 */
	public ChromosomePositionInterval(String interval)
	{
		String[] chromAndRange = interval.split(":");
		String[] range = chromAndRange[1].split("-");
		this.chromosome = chromAndRange[0];
		this.startPostion = Integer.parseInt(range[0]);
		this.endPostion = Integer.parseInt(range[range.length - 1]);
	}

	public String getChromosome() {
		return chromosome;
	}

	public void setChromosome(String chromosome) {
		this.chromosome = chromosome;
	}

	public Integer getStartPostion() {
		return startPostion;
	}

	public void setStartPostion(Integer startPostion) {
		this.startPostion = startPostion;
	}

	public Integer getEndPostion() {
		return endPostion;
	}

	public void setEndPostion(Integer endPostion) {
		this.endPostion = endPostion;
	}
}
