/*
 * Abstract base that holds a tabix-indexed file path and one TabixReader opened on it at
 * construction. Subclasses implement interval queries and sequential reads, and close releases
 * that shared reader.
 */
package org.velbera.vcf;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import org.broad.tribble.readers.TabixReader;
import org.velbera.util.StringUtil;

public abstract class TabixQueryBase<T> implements Closeable {
	protected String _file;
	protected TabixReader tr;
	
	public TabixQueryBase(String file) throws IOException {
		if(StringUtil.isNullOrEmpty(file)) throw new IllegalArgumentException();
		_file=file;
		tr=new TabixReader(_file);
	}
	
	public abstract List<T> query(String interval) throws IOException;
	
	/**
	 * Returns the first element of query's result, or null when the interval yields nothing.
	 */
	public T querySingle(String interval) throws IOException{
		List<T> result = query(interval);
		if(result.size() > 0){
			return result.get(0);
		}else{
			return null;
		}
	}
	
	public abstract T readLine() throws IOException;

	@Override
	public void close() {
		tr.close();
	}
	
}
