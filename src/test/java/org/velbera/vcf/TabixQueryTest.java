/*
 * Checks region queries on the bgzip test VCF: TabixQuery returns parsed lines for a region or a
 * single site, optionally without samples, and TabixQueryString returns raw lines; both can also
 * read lines from the file's start.
 */
package org.velbera.vcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TabixQueryTest
{
	static final String VCF_GZ = VCFFileTest.VCF_GZ;

	@Test
	public void queriesRecordsWithSamples() throws IOException
	{
		TabixQuery query = new TabixQuery(VCF_GZ);
		List<VCFLine> vlines = query.query("1:100-200");
		assertEquals(2, vlines.size());
		assertEquals("./.", vlines.get(1).getGenotypes().get("S2"));
		assertEquals("rs3", query.querySingle("2:300").getId());
		// A region with no record gives null; the record at 2:300 lies outside 1-299.
		assertNull(query.querySingle("2:1-299"));
		assertEquals(Arrays.asList("1:100-100", "1:200-200"), VCFFile.toTabixQueries(vlines));
		// After the queries, readLine still starts at the first record, position 100.
		assertEquals(Integer.valueOf(100), query.readLine().getPos());
		assertEquals(Integer.valueOf(200), query.readLine().getPos());
		query.close();

		// The true flag drops the samples: getSampleIds is empty, and toString writes FORMAT with
		// no sample values after it.
		query = new TabixQuery(VCF_GZ, true);
		VCFLine site = query.querySingle("1:100-100");
		assertTrue(query.getSampleIds().isEmpty());
		assertEquals("1\t100\trs1\tA\tG\t50\tPASS\tAF=0.5;DP=30;GENE=ABC\tGT", site.toString(query.getSampleIds()));
		query.close();
	}

	@Test
	public void queriesRawLines() throws IOException
	{
		TabixQueryString query = new TabixQueryString(VCF_GZ);
		// Raw readLine starts at the header, unlike TabixQuery.readLine, which yields parsed
		// records.
		assertEquals("##fileformat=VCFv4.1", query.readLine());
		assertEquals(Arrays.asList("1\t200\t.\tC\tT\t.\tPASS\tAF=0.01;DP=5\tGT\t0|0\t./.\t0|1"), query.query("1:150-250"));
		assertTrue(query.query("2:1-100").isEmpty());
		query.close();
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesEmptyPath() throws IOException
	{
		new TabixQuery("");
	}
}
