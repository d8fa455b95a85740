/*
 * Classifies an ID string by testing four anchored regex patterns in a fixed order. It returns the
 * type of the first pattern that yields a non-null value, or UNKNOWN.
 */
package org.velbera.vcf;

public class IDCheckService 
{
	/**
	 * One capture service per pattern, built once per instance and reused by each getIdType call.
	 */
	private RegexStringCaptureService _1kgService = new RegexStringCaptureService(RegexUtil._1KG_ID);
	private RegexStringCaptureService _neptuneService;
	private RegexStringCaptureService _cprobeService = new RegexStringCaptureService(RegexUtil.CPROBE_ID); 
	private RegexStringCaptureService _eoService;
	
	public enum ID_TYPE
	{
		_1KG_ID,
		NEP_ID,
		CPROBE_ID,
		EDGAR_ID,
		UNKNOWN
	}
	
	public IDCheckService()
	{
		this._neptuneService = new RegexStringCaptureService(RegexUtil.NEP_ID);
		this._eoService = new RegexStringCaptureService(RegexUtil.EDGAR_ID);
	}
	
	/**
	 * Returns the type of the id passed in.
	 * @param id
	 * @return
	 */
	public ID_TYPE getIdType(String id)
	{
		// For example, "NA12878" gives _1KG_ID, "SAF_12" gives NEP_ID, "EO_7" gives EDGAR_ID and
		// "X1" gives UNKNOWN.
		ID_TYPE ret = ID_TYPE.UNKNOWN;
		if(_1kgService.getValue(id) != null)
		{
			ret = ID_TYPE._1KG_ID;
		}
		else if(_neptuneService.getValue(id) != null)
		{
			ret = ID_TYPE.NEP_ID;
		}
		else if(_cprobeService.getValue(id) != null)
		{
			ret = ID_TYPE.CPROBE_ID;
		}
		else if(_eoService.getValue(id) != null)
		{
			ret = ID_TYPE.EDGAR_ID;
		}
		return ret;
	}
}
