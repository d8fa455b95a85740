package org.velbera.vcf;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.velbera.util.ChromosomePositionInterval;
import org.velbera.util.NotSupportedException;
import org.velbera.util.StringUtil;

/**
 * One data line of a VCF file: CHROM POS ID REF ALT QUAL FILTER INFO [FORMAT sample...]. The
 * i-th sample column belongs to the i-th sample id.
 */
public class VCFLine implements Comparable<VCFLine>
{
	private String chrom;
	private Integer pos;
	private String id;
	private String ref;
	private String alt;
	private String qual;
	private String filter;
	private String info;
	private String format;
	private List<String> sampleIds;
	private HashMap<String, String> genotypes;
	private VCFFile vcfFile;

	public VCFLine(String line, List<String> sampleIds)
	{
		String[] cols = line.split("\t");
		this.chrom = cols[0];
		this.pos = Integer.parseInt(cols[1]);
		this.id = cols[2];
		this.ref = cols[3];
		this.alt = cols[4];
		this.qual = cols[5];
		this.filter = cols[6];
		this.info = cols[7];
		if(cols.length > 8)
		{
			this.format = cols[8];
		}
		this.sampleIds = sampleIds;
		this.genotypes = new HashMap<String, String>();
		int col = 9;
		for(String sampleId : sampleIds)
		{
			this.genotypes.put(sampleId, cols[col++]);
		}
	}

	/**
	 * "##" meta lines; the "#CHROM" line is not one.
	 */
	public static boolean isHeaderLine(String line)
	{
		return line.startsWith("##");
	}

	/**
	 * The "#CHROM" line that names the columns.
	 */
	public static boolean isIDLine(String line)
	{
		return line.startsWith("#CHROM");
	}

	/**
	 * The names after FORMAT on the "#CHROM" line; empty for a sites-only header.
	 */
	public static List<String> parseSampleIds(String idLine)
	{
		String[] cols = idLine.trim().split("\t");
		List<String> ids = new LinkedList<String>();
		for(int i = 9; i < cols.length; i++)
		{
			ids.add(cols[i]);
		}
		return ids;
	}

	public GenotypeFieldParser getGenotypeFieldParser() throws NotSupportedException
	{
		return new GenotypeFieldParserFactory().createGenotypeFieldParser(this.format);
	}

	/**
	 * One GenotypeField per id, in the order of ids, each with its sample id set.
	 */
	public List<GenotypeField> parseGenotypeFieldBySampleIds(GenotypeFieldParser parser, List<String> ids)
	{
		List<GenotypeField> fields = new LinkedList<GenotypeField>();
		for(String sampleId : ids)
		{
			GenotypeField field = parser.parse(this.genotypes.get(sampleId));
			field.setSampleId(sampleId);
			fields.add(field);
		}
		return fields;
	}

	/**
	 * Chrom, pos, ref and alt joined by the delimiter.
	 */
	public String getId(String delimiter)
	{
		return this.chrom + delimiter + this.pos + delimiter + this.ref + delimiter + this.alt;
	}

	/**
	 * The line with its current INFO and only the given samples' columns, in that order.
	 */
	public String toString(List<String> sampleIds)
	{
		List<String> cols = new LinkedList<String>();
		cols.add(this.chrom);
		cols.add(this.pos.toString());
		cols.add(this.id);
		cols.add(this.ref);
		cols.add(this.alt);
		cols.add(this.qual);
		cols.add(this.filter);
		cols.add(this.info);
		if(this.format != null)
		{
			cols.add(this.format);
			for(String sampleId : sampleIds)
			{
				cols.add(this.genotypes.get(sampleId));
			}
		}
		return StringUtil.join("\t", cols);
	}

	/**
	 * By chromosome (as numbers when both are numbers), then position, ref and alt. Returns -1, 0
	 * or 1.
	 */
	@Override
	public int compareTo(VCFLine other)
	{
		int result;
		if(this.chrom.matches("[0-9]+") && other.chrom.matches("[0-9]+"))
		{
			result = Long.valueOf(this.chrom).compareTo(Long.valueOf(other.chrom));
		}
		else
		{
			result = this.chrom.compareTo(other.chrom);
		}
		if(result == 0)
		{
			result = this.pos.compareTo(other.pos);
		}
		if(result == 0)
		{
			result = this.ref.compareTo(other.ref);
		}
		if(result == 0)
		{
			result = this.alt.compareTo(other.alt);
		}
		return Integer.signum(result);
	}

	/**
	 * "chrom:pos-pos"
	 */
	public String toTabixQuery()
	{
		return this.chrom + ":" + this.pos + "-" + this.pos;
	}

	public boolean intersectsInterval(ChromosomePositionInterval interval)
	{
		return this.chrom.equals(interval.getChromosome())
				&& interval.getStartPostion() <= this.pos && this.pos <= interval.getEndPostion();
	}

	public String getChrom() {
		return chrom;
	}

	public Integer getPos() {
		return pos;
	}

	public String getId() {
		return id;
	}

	public String getRef() {
		return ref;
	}

	public String getAlt() {
		return alt;
	}

	/**
	 * Null when QUAL is ".".
	 */
	public Float getQual() {
		if(this.qual.equals("."))
		{
			return null;
		}
		return Float.parseFloat(this.qual);
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public List<String> getSampleIds() {
		return sampleIds;
	}

	/**
	 * Sample id to that sample's raw column, e.g. "0/1" or "0/1:12:99:0,10,100".
	 */
	public HashMap<String, String> getGenotypes() {
		return genotypes;
	}

	public VCFFile getVCFFile() {
		return vcfFile;
	}

	public void setVCFFile(VCFFile vcfFile) {
		this.vcfFile = vcfFile;
	}
}
