/*
 * Reads VCF data lines from a tabix-indexed file as VCFLine objects, each tagged with the sample
 * IDs parsed from the file at construction. query opens its own TabixReader for each interval and
 * closes it before returning. readLine instead advances the shared reader inherited from
 * TabixQueryBase.
 */
package org.velbera.vcf;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.broad.tribble.readers.TabixReader;
import org.velbera.util.StringUtil;

public class TabixQuery extends TabixQueryBase<VCFLine> {
	protected List<String> sampleIds;
	
	public TabixQuery(String file) throws IOException {
		super(file);
		sampleIds= VCFFile.parseSampleIds(file);
	}
	/**
	 * A sites file gets an empty sample list instead of having sample IDs parsed.
	 */
	public TabixQuery(String file, boolean isSitesFile) throws IOException {
		super(file);
		if(isSitesFile){
			sampleIds = new LinkedList<String>();
		}else{
			sampleIds= VCFFile.parseSampleIds(file);
		}
	}
	@Override
	public List<VCFLine> query(String interval) throws IOException {
		LinkedList<VCFLine> vlines = new LinkedList<VCFLine>();
		// This local reader shadows the inherited field, so interval queries leave the shared
		// reader used by readLine untouched; it is closed on both return paths.
		TabixReader tr = new TabixReader(_file);
		
		TabixReader.Iterator itr = tr.query(interval);
		if(itr== null){
			tr.close();
			return vlines;
		}
		String line;
		while((line=itr.next()) != null) {
			VCFLine vline = new VCFLine(line, sampleIds);
			vlines.add(vline);
		}
		tr.close();
		return vlines;
	}	
	@Override
	public VCFLine readLine() throws IOException {
		String line= null;
		boolean isActualLine=false;
		// skip header and ID lines until a data line or the end of input
		while(!isActualLine){
			line=tr.readLine();
			// An empty line ends the scan just as end of input does, so readLine then returns
			// null.
			if(StringUtil.isNullOrEmpty(line)) break;
			if(!VCFLine.isIDLine(line) && !VCFLine.isHeaderLine(line)){
				isActualLine=true;
			}
		}
		if(!StringUtil.isNullOrEmpty(line)){
			return new VCFLine(line,sampleIds);
		}else{
			return null;
		}
	}
	public List<String> getSampleIds() {
		return sampleIds;
	}
}
