/*
 * Reads, rewrites and merges VCF variant files, which may be plain text or block-gzipped when the
 * path ends in ".gz". readVCFFileLineByLine is the central pass. It resets this object's shared
 * state and collects header lines and sample ids, passing each id through the current IDMapper. It
 * then hands each variant line to a VCFLineProcessor and can also store the line. Call-rate
 * counting, sample subsetting and header replacement are processors run on that pass.
 * VCFLineIterator streams lines instead, and the join and matrix writers use it to walk files in
 * step.
 */
package org.velbera.vcf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.samtools.util.BlockCompressedInputStream;
import net.sf.samtools.util.BlockCompressedOutputStream;
import net.sf.samtools.util.CloseableIterator;

import org.velbera.util.StringUtil;

public class VCFFile {	
	/**
	 * Separator addVariant uses to build the key each variant is stored under, so getVariant
	 * lookups must be joined with the same tab.
	 */
	public final static String ID_DELIMITER = "\t";
		
	/**
	 * Same-id variants overwrite each other here but all stay in variantList, so count and the
	 * list can exceed the map's size.
	 */
	private HashMap<String, VCFLine> variants;
	private LinkedList<VCFLine> variantList;
	private LinkedList<String> headerLines;
	private Integer count;
	/**
	 * Sample ids after mapping, in header column order; each VCFLine built during a read gets this
	 * list.
	 */
	private List<String> sampleIds;
	/**
	 * Maps each mapped sample id back to the id as written in the input header.
	 */
	private HashMap<String, String> originalIds;
	/**
	 * Applied to every header sample id during readVCFFileLineByLine; the identity mapper by
	 * default, replaced by replaceHeader.
	 */
	private IDMapper mapper;

	/**
	 * Iterates over the variant lines of a VCF file.
	 * Must call close when done to close the file stream.
	 */
	public class VCFLineIterator implements CloseableIterator<VCFLine>{
		BufferedReader br;
		List<String> headerLines = new LinkedList<String>();
		Pattern p;
		Matcher m;
		String currentLine;
		String nextLine;
		List<String> sampleIds;
		
		/**
		 * Reads the whole header eagerly and stops at the first other line, which is kept as
		 * nextLine so the first variant is not lost; a header-only file leaves hasNext false.
		 */
		public VCFLineIterator(String file) throws IOException{
			File f = new File(file);
			String line;
			if(!f.exists()){
				throw new FileNotFoundException();
			}
			
			// At least one character must precede ".gz" for the path to be opened as
			// block-compressed.
			p = Pattern.compile(".+[.]gz");
			m = p.matcher(file);
			if(m != null && m.matches()){
				br = new BufferedReader(new InputStreamReader(new BlockCompressedInputStream(new FileInputStream(f))));
			} else {
				br = new BufferedReader(new FileReader(file));
			}
			while(!StringUtil.isNullOrEmpty(line = br.readLine())){
				if(VCFLine.isHeaderLine(line) || VCFLine.isIDLine(line)){
					this.headerLines.add(line.trim());
					if(VCFLine.isIDLine(line)){
						String[] cols = line.split("\t");
						// Eight fixed columns plus FORMAT make nine, so only a tenth column means
						// samples are present; sites-only files get an empty list.
						if(cols.length > 9){
							this.sampleIds = VCFLine.parseSampleIds(line);
						} else {
							this.sampleIds = new LinkedList<String>();
						}
					}
				} else {
					break;
				}
			}
			this.nextLine = line;
		}
		
		@Override
		public boolean hasNext() {
			if(!StringUtil.isNullOrEmpty(this.nextLine)){
				return true;
			}
			return false;
		}

		@Override
		public VCFLine next() {
			this.currentLine = this.nextLine;
			try {
				this.nextLine = br.readLine();
			} catch (IOException e) {
				// A read error is printed and treated as end of input.
				e.printStackTrace();
				this.nextLine = null;
			}
			if(StringUtil.isNullOrEmpty(this.nextLine)){
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(StringUtil.isNullOrEmpty(this.currentLine)){
				return null;
			}
			return new VCFLine(this.currentLine, sampleIds);
		}

		@Override
		public void remove() {
			
		}

		@Override
		public void close() {
			if(this.br != null){
				try {
					this.br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		public List<String> getHeaderLines(){
			return this.headerLines;
		}
		
		public List<String> getSampleIds(){
			return this.sampleIds;
		}
		
	}
	


	/**
	 * Starts empty with an identity mapper, ready for a read pass or addVariant.
	 */
	public VCFFile(){
		this.variants = new HashMap<String, VCFLine>();
		this.variantList = new LinkedList<VCFLine>();
		this.count = 0;
		this.sampleIds = new ArrayList<String>();
		this.originalIds = new HashMap<String, String>();
		this.mapper = new IdentityMapper();
		this.headerLines = new LinkedList<String>();
	}
	
	/**
	 * One query per line, in the order of the input list.
	 */
	public static List<String> toTabixQueries(List<VCFLine> vlines){
		List<String> queries = new LinkedList<String>();
		for(VCFLine vline : vlines){
			queries.add(vline.toTabixQuery());
		}
		
		return queries;
	}

	
	/**
	 * Counts, per sample, the sites whose genotype is not missing. After normalize, the values are
	 * fractions: for example, 8 called of 10 sites gives 0.8. Results are keyed by the ids in the
	 * file header; each line is read through the mapper, as readVCFFileLineByLine parses it.
	 */
	public class SampleCallRateCalculator implements VCFLineProcessor{
		private HashMap<String, Float> sampleCallRates;
		private List<String> sampleIds = null;
		private Integer numSites;
		
		/**
		 * Sample ids are read straight from the file header without the mapper, and each starts at
		 * a count of zero.
		 */
		public SampleCallRateCalculator(String filename) throws IOException{
			this.sampleCallRates = new HashMap<String, Float>();
			this.sampleIds = parseSampleIds(filename);
			for(String sampleId : this.sampleIds){
				this.sampleCallRates.put(sampleId, 0f);
			}
			this.numSites = 0;
		}
		
		public HashMap<String, Float> getSampleCallRates(){
			return this.sampleCallRates;
		}
		
		public Integer getNumSite(){
			return this.numSites;
		}
		
		/**
		 * Divides each count by the site total in place, so call it once after the read; with no
		 * sites it throws rather than dividing zero by zero into NaN.
		 */
		public void normalize(){
			if(this.numSites == 0){
				throw new IllegalStateException();
			}
			for(String sampleId : this.sampleIds){
				Float currentVal = this.sampleCallRates.get(sampleId);
				currentVal = currentVal / this.numSites;
				this.sampleCallRates.put(sampleId, currentVal);
			}
		}

		@Override
		public void process(VCFLine vline) {
			this.numSites++;
			for(String sampleId : this.sampleIds){
				// Lines are built with mapped ids, so the header id is mapped before the lookup.
				String genotype = vline.getGenotypes().get(mapper.map(sampleId));
				// Only a whole missing diploid call, phased or unphased, is skipped; any other
				// string, such as "./1", counts as called.
				if(genotype.equals("./.") || genotype.equals(".|.")){
					continue;
				} else {
					Float currentVal = this.sampleCallRates.get(sampleId);
					currentVal++;
					this.sampleCallRates.put(sampleId, currentVal);
				}
			}
		}
	}
	
	public void readVCFFileLineByLine(String file, VCFLineProcessor processor) throws IOException{
		this.readVCFFileLineByLine(file, processor, false);
	}
	
	/**
	 * Clears all state first, so afterwards the object describes only this file; saveLine also
	 * keeps every line through addVariant.
	 */
	public void readVCFFileLineByLine(String file, VCFLineProcessor processor, Boolean saveLine) throws IOException{
		this.variantList.clear();
		this.variants.clear();
		this.sampleIds.clear();
		this.originalIds.clear();
		this.headerLines.clear();
		this.isSitesFile = false;
		this.count = 0;
		String line;
		
		File f = new File(file);
		if(!f.exists()){
			throw new FileNotFoundException();
		}
		
		Pattern p = Pattern.compile(".+[.]gz");
		Matcher m = p.matcher(file);
		BufferedReader br;
		if(m != null && m.matches()){
			br = new BufferedReader(new InputStreamReader(new BlockCompressedInputStream(new FileInputStream(f))));
		} else {
			br = new BufferedReader(new FileReader(file));
		}
		
		// Reading stops at end of file or at the first blank line.
		while(!StringUtil.isNullOrEmpty(line = br.readLine())){
			if(VCFLine.isHeaderLine(line)){
				this.headerLines.add(line.trim());
				continue;
			}
			// The column header line both stays in headerLines and supplies the sample ids for
			// every following variant line.
			if(VCFLine.isIDLine(line)){
				this.headerLines.add(line.trim());
				String[] cols = line.split("\t");
				if(cols.length > 9){
					List<String> ids = VCFLine.parseSampleIds(line);
					for(String id : ids){
						// Records the renamed id against its original so the file's own names
						// remain recoverable.
						this.originalIds.put(this.mapper.map(id), id);
						this.sampleIds.add(this.mapper.map(id));
					}
				} else {
					this.isSitesFile = true;
				}
				continue;
			}
			// The back-reference lets processors reach this object's header, as
			// SubsetVCFLineProcessor does.
			VCFLine vline = new VCFLine(line, this.sampleIds);
			vline.setVCFFile(this);
			processor.process(vline);
			if(saveLine){
				this.addVariant(vline);
			}
		}
		br.close();
	}

	
	/**
	 * Keeps the given list object itself; a later read clears and refills that same list.
	 */
	public VCFFile(List<String> sampleIds){
		this.variants = new HashMap<String, VCFLine>();
		this.variantList = new LinkedList<VCFLine>();
		this.count = 0;
		this.sampleIds = sampleIds;
		this.originalIds = new HashMap<String, String>();
		this.mapper = new IdentityMapper();
		this.headerLines = new LinkedList<String>();
	}

	public void addVariant(VCFLine line){
		this.variants.put(line.getId(ID_DELIMITER), line);
		this.variantList.add(line);
		this.count++;
	}

	public VCFLine getVariant(String id){
		return this.variants.get(id);
	}

	public List<VCFLine> getVariantList(){
		return this.variantList;
	}

	public List<String> getSampleIds(){
		return this.sampleIds;
	}

	public HashMap<String, String> getOriginalIds(){
		return this.originalIds;
	}

	public IDMapper getMapper(){
		return this.mapper;
	}

	public void setMapper(IDMapper mapper){
		this.mapper = mapper; 
	}

	
	/**
	 * Returns the raw ids from the first column header line, unmapped, or null if none appears
	 * before a blank line or end of file.
	 */
	public static List<String> parseSampleIds(String file) throws IOException {
		String line;
		File f = new File(file);
		if(!f.exists()){
			throw new FileNotFoundException();
		}
		
		Pattern p = Pattern.compile(".+[.]gz");
		Matcher m = p.matcher(file);
		BufferedReader br;
		if(m != null && m.matches()){
			br = new BufferedReader(new InputStreamReader(new BlockCompressedInputStream(new FileInputStream(f))));
		} else {
			br = new BufferedReader(new FileReader(file));
		}
		
		List<String> sampleIds = null;
		while (!StringUtil.isNullOrEmpty(line = br.readLine())) {
			if(VCFLine.isIDLine(line)){
				sampleIds = VCFLine.parseSampleIds(line);
				break;
			}
		}
	
		br.close();
		return sampleIds;
	}
	
	/**
	 * Set when the column header has no sample columns; decides whether headerLinesToString keeps
	 * eight or nine fixed columns.
	 */
	private Boolean isSitesFile = false;

	public LinkedList<String> getHeaderLines() {
		return headerLines;
	}

	public void setHeaderLines(LinkedList<String> headerLines) {
		this.headerLines = headerLines;
	}

	public String headerLinesToString() {
		return this.headerLinesToString(this.sampleIds);
	}
	
	/**
	 * Copies every header line but the last, which is taken to be the column header and rebuilt
	 * from its fixed columns plus the given ids; for ids A and B it ends "FORMAT\tA\tB".
	 */
	public String headerLinesToString(List<String> sampleIds) {
		StringBuilder sb = new StringBuilder();
		String[] headerLines = new String[this.headerLines.size()];
		this.headerLines.toArray(headerLines);
		
		if(this.headerLines.size() > 0){
			for(int i = 0; i < headerLines.length - 1; i++){
				sb.append(headerLines[i]);
				sb.append("\n");
			}
			String[] cols = headerLines[headerLines.length - 1].split("\t");
			LinkedList<String> idLineTokens = new LinkedList<String>();
			if(!this.isSitesFile){
				for(int i = 0; i < 9; i++){
					idLineTokens.add(cols[i]);
				}
			} else {
				for(int i = 0; i < 8; i++){
					idLineTokens.add(cols[i]);
				}
			}
			for(String sampleId : sampleIds){
				idLineTokens.add(sampleId);
			}
			String idLineText = StringUtil.join("\t", idLineTokens);
			sb.append(idLineText);
			sb.append("\n");	
		}
		// Drops the final newline, because SubsetVCFLineProcessor writes a newline before each
		// variant instead.
		if(sb.length() > 0){
			sb.delete(sb.length() - 1, sb.length());
		}
		return sb.toString();
	}
	
	/**
	 * The calculator must be built first to read the ids; the pass then counts and normalize turns
	 * counts into fractions.
	 */
	public HashMap<String, Float> calculateSampleCallRate(String filename) throws IOException{
		File f = new File(filename);
		if(!f.exists()){
			throw new FileNotFoundException();
		}
		
		SampleCallRateCalculator sampleCallRateCalculator = new SampleCallRateCalculator(filename);
		this.readVCFFileLineByLine(filename, sampleCallRateCalculator);
		sampleCallRateCalculator.normalize();
		return sampleCallRateCalculator.getSampleCallRates();
	}
	
	/**
	 * Pairs the file's i-th sample id with the i-th new id, so both lists must be the same length;
	 * the mapper stays installed for later reads.
	 */
	public void replaceHeader(String inVCF, String outVCF, List<String> sampleIds) throws IOException{
		ListIDMapper mapper = new ListIDMapper(VCFFile.parseSampleIds(inVCF), sampleIds);
		this.mapper = mapper;
		this.writeVCFFile(inVCF, outVCF, sampleIds);
	}
	
	/**
	 * The header is written together with the first variant, so a file without variant lines
	 * produces only the trailing newline.
	 */
	public void writeVCFFile(String inVCF, String outVCF, List<String> sampleIds) throws IOException{
		Writer writer;
		Pattern p = Pattern.compile(".+[.]gz");
		Matcher m = p.matcher(outVCF);
		if(m != null && m.matches()){
			writer = new OutputStreamWriter(new BlockCompressedOutputStream(outVCF));
		} else {
			writer = new OutputStreamWriter(new FileOutputStream(outVCF));
		}
		
		SubsetVCFLineProcessor processor = new SubsetVCFLineProcessor(writer, sampleIds);
		this.readVCFFileLineByLine(inVCF, processor);
		writer.write("\n");
		writer.close();
	}
	
	public class ListIDMapper implements IDMapper{
		private HashMap<String, String> mapper;
		
		/**
		 * Pairs ids by position; a repeated old id keeps its last new id, and map returns null for
		 * ids not given.
		 */
		public ListIDMapper(List<String> oldIds, List<String> newIds){
			if(oldIds.size() != newIds.size()){
				throw new IllegalArgumentException();
			}
			
			this.mapper = new HashMap<String, String>();
			
			Iterator<String> oldIter = oldIds.iterator();
			Iterator<String> newIter = newIds.iterator();
			while(oldIter.hasNext()){
				this.mapper.put(oldIter.next(), newIter.next());
			}
		}
		
		@Override
		public String map(String id) {
			return this.mapper.get(id);
		}
	}
	
	public VCFLineIterator iterator(String file) throws IOException{
		return new VCFLineIterator(file);
	}
	
	public void joinVCFFiles(String inVCF1, String inVCF2, String outVCF) throws IOException{
		this.joinVCFFiles(inVCF1, inVCF2, outVCF, null, null);
	}
	
	/**
	 * Merges two inputs already sorted by compareTo. The header and sample ids come from the first
	 * file only. A line in both files is written once, from the first file, and labels are
	 * appended to INFO only for lines found in one file.
	 */
	public void joinVCFFiles(String inVCF1, String inVCF2, String outVCF, String labelFile1, String labelFile2) throws IOException{
		VCFLineIterator iterator1 = this.iterator(inVCF1);
		VCFLineIterator iterator2 = this.iterator(inVCF2);
		
		Writer writer;
		Pattern p = Pattern.compile(".+[.]gz");
		Matcher m = p.matcher(outVCF);
		if(m != null && m.matches()){
			writer = new OutputStreamWriter(new BlockCompressedOutputStream(outVCF));
		} else {
			writer = new OutputStreamWriter(new FileOutputStream(outVCF));
		}
		
		
		writer.write(StringUtil.join("\n", iterator1.getHeaderLines()));
		writer.write("\n");
		List<String> sampleIds = iterator1.getSampleIds();
		VCFLine vline1 = null;
		VCFLine vline2 = null;
		// Runs until both iterators are drained and no line is still pending.
		while(iterator1.hasNext() || iterator2.hasNext() || vline1 != null || vline2 != null){
			if(vline1 == null && iterator1.hasNext()){
				vline1 = iterator1.next();
			}
			if(vline2 == null && iterator2.hasNext()){
				vline2 = iterator2.next();
			}
			// Writes first-file lines while they sort before the pending second-file line, or all
			// of them once the second file is exhausted.
			while((vline2 == null && vline1 != null)
					|| (vline1 != null && vline1.compareTo(vline2) == -1) ){
				if(!StringUtil.isNullOrEmpty(labelFile1)){
					vline1.setInfo(vline1.getInfo() + ";" + labelFile1);
				}
				writer.write(vline1.toString(sampleIds));
				writer.write("\n");
				
				if(iterator1.hasNext()){
					vline1 = iterator1.next();
					continue;
				} else {
					vline1 = null;
				}
			} 

			if(vline1 != null && vline2 != null && vline1.compareTo(vline2) == 0){
				writer.write(vline1.toString(sampleIds));
				writer.write("\n");
				
				if(iterator1.hasNext()){
					vline1 = iterator1.next();
				} else {
					vline1 = null;
				}
				if(iterator2.hasNext()){
					vline2 = iterator2.next();
				} else {
					vline2 = null;
				}
			} 

			// Writes second-file lines while they sort before the pending first-file line, or all
			// of them once the first file is exhausted.
			while((vline1 == null && vline2 != null)
					|| (vline2 != null && vline1.compareTo(vline2) == 1)){
				if(!StringUtil.isNullOrEmpty(labelFile2)){
					vline2.setInfo(vline2.getInfo() + ";" + labelFile2);
				}
				writer.write(vline2.toString(sampleIds));
				writer.write("\n");
				
				if(iterator2.hasNext()){
					vline2 = iterator2.next();
					continue;
				} else {
					vline2 = null;
				}
			}
		}
		
		writer.close();
	}
	
	public class SubsetVCFLineProcessor implements VCFLineProcessor{
		private Writer writer;
		private Integer lineCount = 0;
		private List<String> sampleIds;
		
		public SubsetVCFLineProcessor(Writer writer, List<String> sampleIds){
			this.sampleIds = sampleIds;
			this.writer = writer; 
		}
		
		@Override
		public void process(VCFLine vline) {
			// The header is only known once the read pass has parsed it, so it is written with the
			// first line.
			if(this.lineCount == 0){
				try {
					this.writer.write(vline.getVCFFile().headerLinesToString(sampleIds));
				} catch (IOException e) {
					// process cannot throw checked exceptions, so write errors surface unchecked.
					throw new UncheckedIOException(e);
				}
			}
			
			try {
				// Each line is preceded by a newline, matching a header that ends without one.
				this.writer.write("\n");
				this.writer.write(vline.toString(sampleIds));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			this.lineCount++;
		}
	}
	
	/**
	 * Writes one row per variant: the id joined with "_", then each sample's allele sum, so 0/1
	 * gives 1 and 1/1 gives 2, or NA when the first allele is -1. Every value is followed by a
	 * tab, and the output is never compressed.
	 */
	public void writeMatrix(String vcfFile, String outMatrix) throws IOException{
		if(StringUtil.isNullOrEmpty(vcfFile)){
			throw new IllegalArgumentException(vcfFile + " cannot be null");
		}
		if(StringUtil.isNullOrEmpty(outMatrix)){
			throw new IllegalArgumentException(outMatrix + " cannot be null");
		}

		Writer writer = new OutputStreamWriter(new FileOutputStream(outMatrix));
		GenotypeFieldParser parser = new GTFieldParser();
		VCFLineIterator iterator = this.iterator(vcfFile);
		VCFLine vline = null;
		if(iterator.hasNext()){
			vline = iterator.next();
		}
		
		writer.write("#MARKER_ID");
		List<String> sampleIds = iterator.getSampleIds();
		for(String sampleId : sampleIds){
			writer.write("\t");
			writer.write(sampleId);
		}
		writer.write("\n");
		
		while(vline != null){
			List<GenotypeField> gts = vline.parseGenotypeFieldBySampleIds(parser, sampleIds);
			writer.write(vline.getId("_"));
			writer.write("\t");
			for(GenotypeField gt : gts){
				int[] alleles = gt.getAlleles();
				if(alleles[0] != -1){
					Integer count = (alleles[0] + alleles[1]);
					writer.write(count.toString());
				} else {
					writer.write("NA");
				}
				writer.write("\t");
			}
			writer.write("\n");
			if(iterator.hasNext()){
				vline = iterator.next();
			} else {
				vline = null;
			}
		}
		writer.close();
	}
}
