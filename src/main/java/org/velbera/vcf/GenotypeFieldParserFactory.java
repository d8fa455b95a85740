/*
 * Picks a GenotypeField parser by exact match of the whole FORMAT string and returns a new parser
 * on each call. A reordered or extra key, e.g. "GT:GQ:DP:PL", is not supported and throws
 * NotSupportedException.
 */
package org.velbera.vcf;

import org.velbera.util.NotSupportedException;

public class GenotypeFieldParserFactory 
{
	public GenotypeFieldParser createGenotypeFieldParser(String format) throws NotSupportedException 
	{
		if(format.equals("GT:DP:GQ:PL")) 
		{
			return new GT_DP_GQ_PLFieldParser();
		} 
		else if(format.equals("GT"))
		{
			return new GTFieldParser();
		}
		else if(format.equals("GT:AD:DP:GQ:PL"))
		{
			return new GT_AD_DP_GQ_PLFieldParser();
		}
		else if(format.equals("GT:DS:GL"))
		{
			return new GT_DS_GLFieldParser();
		}
		throw new NotSupportedException("This format is not suppored yet.. " + format);
	}
}
