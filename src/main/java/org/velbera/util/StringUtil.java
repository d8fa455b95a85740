/*
 * Small string helpers: a test that treats null and the empty string alike, and a join that
 * appends the delimiter only when another value follows, so an empty collection gives "" and a
 * single value gives just that value.
 */
package org.velbera.util;

import java.util.Collection;
import java.util.Iterator;

public class StringUtil
{
	public static final String isNullOrEmptyMessage = "Value cannot be null or empty";

	public static boolean isNullOrEmpty(String value)
	{
		return value == null || value.isEmpty();
	}

	/**
	 * Joins the values' toString() with the delimiter, e.g. "," and [1, 2] give "1,2".
	 */
	public static String join(String delimiter, Collection<?> values)
	{
		StringBuilder sb = new StringBuilder();
		Iterator<?> iter = values.iterator();
		while(iter.hasNext())
		{
			sb.append(iter.next());
			if(iter.hasNext())
			{
				sb.append(delimiter);
			}
		}
		return sb.toString();
	}
}
