/*
 * Checks IDCheckService.getIdType on sample ids: each recognised form maps to its ID_TYPE, and an
 * id that matches only in part, because of extra text or a missing number, gives UNKNOWN.
 */
package org.velbera.vcf;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.velbera.vcf.IDCheckService.ID_TYPE;

public class IDCheckServiceTest
{
	@Test
	public void tellsTheKindOfEachSampleId()
	{
		IDCheckService service = new IDCheckService();
		assertEquals(ID_TYPE._1KG_ID, service.getIdType("NA12878"));
		assertEquals(ID_TYPE._1KG_ID, service.getIdType("HG00096"));
		assertEquals(ID_TYPE.NEP_ID, service.getIdType("SAF_12"));
		assertEquals(ID_TYPE.CPROBE_ID, service.getIdType("CPROBE_7"));
		assertEquals(ID_TYPE.EDGAR_ID, service.getIdType("EO_3"));
	}

	@Test
	public void idsMatchingOnlyInPartAreUnknown()
	{
		IDCheckService service = new IDCheckService();
		// The whole id must match, not just a substring.
		assertEquals(ID_TYPE.UNKNOWN, service.getIdType("CPROBE_12a"));
		assertEquals(ID_TYPE.UNKNOWN, service.getIdType("xNA12878"));
		assertEquals(ID_TYPE.UNKNOWN, service.getIdType("SAF_"));
	}
}
