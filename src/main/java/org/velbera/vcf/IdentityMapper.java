package org.velbera.vcf;

/*
 * Mapper that returns every id unchanged
 */
public class IdentityMapper implements IDMapper
{

	/**
	 * Hands back the very same id, null included, for callers that need no mapping.
	 */
	@Override
	public String map(String id) {
		return id;
	}

}
