/*
 * Exercises VCFFile on a plain and a bgzip copy of one three-sample, three-record VCF, and on
 * small files written to a temporary folder: reading with a processor and an id mapper, iterating,
 * call rates, writing sample subsets, renaming header ids, joining two sorted files and writing a
 * genotype matrix.
 */
package org.velbera.vcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.sf.samtools.util.BlockCompressedOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VCFFileTest
{
	static final String VCF = "src/test/resources/samples.vcf";
	static final String VCF_GZ = "src/test/resources/samples.vcf.gz";
	static final String HEADER = "#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\tFORMAT";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Files.write ends each line with the line separator; the new file is removed with the
	 * temporary folder.
	 */
	String write(String name, String... lines) throws IOException
	{
		File file = folder.newFile(name);
		Files.write(file.toPath(), Arrays.asList(lines));
		return file.getPath();
	}

	List<String> read(String file) throws IOException
	{
		return Files.readAllLines(new File(file).toPath());
	}

	List<String> dataLines(VCFFile vcf, String file) throws IOException
	{
		List<String> lines = new LinkedList<String>();
		VCFFile.VCFLineIterator iterator = vcf.iterator(file);
		while(iterator.hasNext())
		{
			// Each line is written back with the iterator's sample ids, so only those columns
			// appear, in that order.
			lines.add(iterator.next().toString(iterator.getSampleIds()));
		}
		iterator.close();
		return lines;
	}

	@Test
	public void readsPlainAndBgzipFilesKeepingVariants() throws IOException
	{
		for(String file : Arrays.asList(VCF, VCF_GZ))
		{
			VCFFile vcf = new VCFFile();
			final List<String> seen = new LinkedList<String>();
			vcf.readVCFFileLineByLine(file, new VCFLineProcessor() {
				public void process(VCFLine vline) { seen.add(vline.getId("_")); }
			}, true);
			assertEquals(Arrays.asList("1_100_A_G", "1_200_C_T", "2_300_G_A"), seen);
			assertEquals(3, vcf.getVariantList().size());
			assertEquals("rs3", vcf.getVariant("2\t300\tG\tA").getId());
			// Five header lines: the "##" lines plus the "#CHROM" line, which
			// writesChosenSamplesToBgzip finds at index 4.
			assertEquals(5, vcf.getHeaderLines().size());
			assertEquals(Arrays.asList("S1", "S2", "S3"), vcf.getSampleIds());
		}
	}

	@Test
	public void renamesSampleIdsThroughTheMapper() throws IOException
	{
		VCFFile vcf = new VCFFile();
		// The mapper renames each id as it is read, and getOriginalIds maps each new id back to
		// the file's id.
		vcf.setMapper(new IDMapper() {
			public String map(String id) { return "P_" + id; }
		});
		vcf.readVCFFileLineByLine(VCF, new VCFLineProcessor() {
			public void process(VCFLine vline) { }
		});
		assertEquals(Arrays.asList("P_S1", "P_S2", "P_S3"), vcf.getSampleIds());
		assertEquals("S2", vcf.getOriginalIds().get("P_S2"));
		// The two-argument read is expected to store no variant here, so the lookup gives null.
		assertNull(vcf.getVariant("1\t100\tA\tG"));
	}

	@Test
	public void fileMadeWithSampleIdsReadsAndWrites() throws IOException
	{
		VCFFile vcf = new VCFFile(new LinkedList<String>());
		// An empty id list still lets the file's header and call rates be read.
		assertEquals(2f / 3f, vcf.calculateSampleCallRate(VCF).get("S2"), 1e-6f);
		assertEquals(5, vcf.getHeaderLines().size());
	}

	@Test
	public void iteratesDataLinesWithHeader() throws IOException
	{
		// The iterator reads the header first, so header lines and sample ids are available before
		// the first next.
		VCFFile.VCFLineIterator iterator = new VCFFile().iterator(VCF_GZ);
		assertEquals(5, iterator.getHeaderLines().size());
		assertEquals(Arrays.asList("S1", "S2", "S3"), iterator.getSampleIds());
		assertEquals(Integer.valueOf(100), iterator.next().getPos());
		assertEquals(Integer.valueOf(200), iterator.next().getPos());
		VCFLine last = iterator.next();
		assertEquals("1|0", last.getGenotypes().get("S1"));
		assertFalse(iterator.hasNext());
	}

	@Test
	public void readErrorEndsIterationWithoutRepeatingALine() throws IOException
	{
		String file = new File(folder.getRoot(), "cut.vcf.gz").getPath();
		Writer writer = new OutputStreamWriter(new BlockCompressedOutputStream(file));
		writer.write(HEADER + "\tS\n");
		// 3000 lines of about 35 bytes exceed the 64 KiB that one BGZF block holds, so the file
		// spans several blocks.
		for(int pos = 1; pos <= 3000; pos++)
		{
			writer.write("1\t" + pos + "\t.\tA\tG\t.\tPASS\tDP=" + pos + "\tGT\t0/1\n");
		}
		writer.close();
		// keep the first block (its size is in header bytes 16-17) and part of the next block's header
		RandomAccessFile cut = new RandomAccessFile(file, "rw");
		cut.seek(16);
		// BGZF stores the block size minus one there, read little-endian, so +1 gives the first
		// block's length, and +10 keeps only the start of the next block's header.
		cut.setLength((cut.read() | cut.read() << 8) + 1 + 10);
		cut.close();

		VCFFile.VCFLineIterator iterator = new VCFFile().iterator(file);
		int lines = 0;
		// The lines < 3000 bound stops the loop should hasNext stay true, and each position must
		// be the next number, so no line is repeated or skipped.
		while(iterator.hasNext() && lines < 3000)
		{
			assertEquals(Integer.valueOf(++lines), iterator.next().getPos());
		}
		// Lines from the intact block are read, and the cut block ends iteration early without an
		// exception leaving the loop.
		assertTrue(lines > 0 && lines < 3000);
	}

	@Test
	public void parsesSampleIdsOfHeader() throws IOException
	{
		// The static form reads only the "#CHROM" line's ids from a path, here a bgzip file.
		assertEquals(Arrays.asList("S1", "S2", "S3"), VCFFile.parseSampleIds(VCF_GZ));
	}

	@Test
	public void calculatesSampleCallRate() throws IOException
	{
		HashMap<String, Float> rates = new VCFFile().calculateSampleCallRate(VCF);
		assertEquals(1f, rates.get("S1"), 1e-6f);
		// S1 is called in all three records; S2 and S3 each have one "./." (at 1:200 and 2:300),
		// giving 2/3.
		assertEquals(2f / 3f, rates.get("S2"), 1e-6f);
		assertEquals(2f / 3f, rates.get("S3"), 1e-6f);
	}

	@Test
	public void writesChosenSamplesToBgzip() throws IOException
	{
		String out = new File(folder.getRoot(), "subset.vcf.gz").getPath();
		// The samples are written in the requested order, S3 then S1, in both the header and the
		// data lines, and the result is read back through the iterator.
		new VCFFile().writeVCFFile(VCF, out, Arrays.asList("S3", "S1"));
		VCFFile vcf = new VCFFile();
		VCFFile.VCFLineIterator iterator = vcf.iterator(out);
		assertEquals(HEADER + "\tS3\tS1", iterator.getHeaderLines().get(4));
		iterator.close();
		// At 1:200, S1 is 0|0 and S3 is 0|1, so the reordered line ends with 0|1 and then 0|0.
		assertEquals("1\t200\t.\tC\tT\t.\tPASS\tAF=0.01;DP=5\tGT\t0|1\t0|0", dataLines(vcf, out).get(1));
	}

	@Test
	public void replacesSampleIdsByPosition() throws IOException
	{
		String out = new File(folder.getRoot(), "renamed.vcf").getPath();
		VCFFile vcf = new VCFFile();
		// Ids are replaced by position: S1, S2 and S3 become A, B and C, and the data columns stay
		// as they were.
		vcf.replaceHeader(VCF, out, Arrays.asList("A", "B", "C"));
		assertEquals(Arrays.asList("A", "B", "C"), VCFFile.parseSampleIds(out));
		// The input file keeps its ids, since S2 can still be found in it.
		assertEquals(2f / 3f, vcf.calculateSampleCallRate(VCF).get("S2"), 1e-6f);
		assertEquals("2\t300\trs3\tG\tA\t99\tPASS\tAF=0.2;DP=12;GENE=XYZ\tGT\t1|0\t0|1\t./.", dataLines(new VCFFile(), out).get(2));
	}

	@Test
	public void joinsSortedFilesLabellingLinesFoundInOne() throws IOException
	{
		// Both inputs follow the compareTo order, with chromosome 2 before 10 by number.
		String a = write("a.vcf", HEADER + "\tS", "1\t5\t.\tA\tG\t.\t.\tDP=1\tGT\t0/1", "2\t7\t.\tC\tT\t.\t.\tDP=2\tGT\t1/1", "10\t1\t.\tG\tA\t.\t.\tDP=3\tGT\t0/0");
		String b = write("b.vcf", HEADER + "\tS", "2\t7\t.\tC\tT\t.\t.\tDP=9\tGT\t0/1", "10\t1\t.\tG\tC\t.\t.\tDP=4\tGT\t0/1", "10\t2\t.\tT\tA\t.\t.\tDP=5\tGT\t1/1");
		String out = new File(folder.getRoot(), "joined.vcf").getPath();
		// A line in both files appears once, with a's INFO (DP=2, not DP=9) and no label; a line
		// in one file only gets ";IN_A" or ";IN_B" appended. 10:1 G>A and G>C differ in ALT, so
		// both stay, A first.
		new VCFFile().joinVCFFiles(a, b, out, "IN_A", "IN_B");
		assertEquals(Arrays.asList(HEADER + "\tS",
				"1\t5\t.\tA\tG\t.\t.\tDP=1;IN_A\tGT\t0/1",
				"2\t7\t.\tC\tT\t.\t.\tDP=2\tGT\t1/1",
				"10\t1\t.\tG\tA\t.\t.\tDP=3;IN_A\tGT\t0/0",
				"10\t1\t.\tG\tC\t.\t.\tDP=4;IN_B\tGT\t0/1",
				"10\t2\t.\tT\tA\t.\t.\tDP=5;IN_B\tGT\t1/1"), read(out));
		// Without labels, lines found in only one file keep their INFO as read.
		new VCFFile().joinVCFFiles(a, b, out);
		assertEquals("10\t2\t.\tT\tA\t.\t.\tDP=5\tGT\t1/1", read(out).get(5));
	}

	@Test
	public void sitesOnlyFileLeavesNextReadWithFormatColumn() throws IOException
	{
		VCFLineProcessor ignore = new VCFLineProcessor() {
			public void process(VCFLine vline) { }
		};
		VCFFile vcf = new VCFFile();
		// The sites-only header read first must not stay in effect: after the second read, the
		// header ends with FORMAT and the three ids.
		vcf.readVCFFileLineByLine(write("sites.vcf", "#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO", "1\t5\t.\tA\tG\t.\t.\tDP=1"), ignore);
		vcf.readVCFFileLineByLine(VCF, ignore);
		assertTrue(vcf.headerLinesToString().endsWith("\n" + HEADER + "\tS1\tS2\tS3"));
	}

	@Test
	public void writesGenotypeMatrix() throws IOException
	{
		String out = new File(folder.getRoot(), "matrix.txt").getPath();
		new VCFFile().writeMatrix(VCF, out);
		// Each row ends with a tab; at 2:300 the calls 1|0, 0|1 and ./. give 1, 1 and NA, and at
		// 1:200 0|0, ./. and 0|1 give 0, NA and 1.
		assertEquals(Arrays.asList("#MARKER_ID\tS1\tS2\tS3", "1_100_A_G\t1\t2\t0\t", "1_200_C_T\t0\tNA\t1\t", "2_300_G_A\t1\t1\tNA\t"), read(out));
	}
}
