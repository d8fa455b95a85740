/*
 * Checks QuantifyIndividualPoints on a compressed sample file: each listed region carries a
 * weight, and quantify returns a score per sample. A sample that earns nothing appears with 0, not
 * as absent. An optional text argument limits which records are counted.
 */
package org.velbera.vcf.filter;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.velbera.util.NotSupportedException;

public class QuantifyIndividualPointsTest
{
	static final String VCF_GZ = "src/test/resources/samples.vcf.gz";

	@Test
	public void scoresSamplesOverWeightedPositions() throws IOException, NotSupportedException
	{
		// A region may be written without an end, as in "2:300".
		QuantifyIndividualPoints quantifier = new QuantifyIndividualPoints(VCF_GZ, Arrays.asList("1:100-100", "2:300"), Arrays.asList(1f, 2f));
		HashMap<String, Float> scores = quantifier.quantify();
		assertEquals(Float.valueOf(3f), scores.get("S1"));
		assertEquals(Float.valueOf(4f), scores.get("S2"));
		assertEquals(Float.valueOf(0f), scores.get("S3"));
		// The whole list is compared, so both the order and the repeated positions matter.
		assertEquals(Arrays.asList(100, 100, 300, 100, 300), quantifier.summarizeVariantInfoByGroup(Arrays.asList("S2", "S1")));
	}

	@Test
	public void skipsPositionsWithoutRecords() throws IOException, NotSupportedException
	{
		// No record sits at 1:150, so its weight of 5 must not reach any score.
		HashMap<String, Float> scores = new QuantifyIndividualPoints(VCF_GZ, Arrays.asList("1:150-150", "2:300"), Arrays.asList(5f, 2f)).quantify();
		assertEquals(Float.valueOf(2f), scores.get("S1"));
		assertEquals(Float.valueOf(2f), scores.get("S2"));
	}

	@Test
	public void infoFilterSkipsPositionsWithoutTheText() throws IOException, NotSupportedException
	{
		QuantifyIndividualPoints quantifier = new QuantifyIndividualPoints(VCF_GZ, Arrays.asList("1:100-100", "1:200-200", "2:300-300"));
		// Called before quantify, the summary is empty.
		assertEquals(0, quantifier.summarizeVariantInfoByGroup(Arrays.asList("S1")).size());
		HashMap<String, Float> scores = quantifier.quantify("gene=");
		assertEquals(Float.valueOf(2f), scores.get("S1"));
		assertEquals(Float.valueOf(3f), scores.get("S2"));
		assertEquals(Float.valueOf(0f), scores.get("S3"));
	}
}
