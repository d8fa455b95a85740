/*
 * Returns raw tabix lines as strings, for both interval queries and sequential reads, through the
 * single reader opened by the base class.
 */
package org.velbera.vcf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.broad.tribble.readers.TabixReader;

public class TabixQueryString extends TabixQueryBase<String> {
	
	public TabixQueryString(String file) throws IOException {
		super(file);
	}

	@Override
	public List<String> query(String interval) throws IOException {
		LinkedList<String> lines = new LinkedList<String>();
		TabixReader.Iterator itr = tr.query(interval);
		// A null iterator yields an empty list; otherwise the collected lines are copied into an
		// ArrayList before returning.
		if (itr == null) {
			return lines;
		}
		String line;
		while ((line = itr.next()) != null) {
			lines.add(line);
		}
		return(new ArrayList<String>(lines));
	}
	
	@Override
	public String readLine() throws IOException {
		return tr.readLine();
	}
}
