/*
 * Checks the filter tree on VCF records. Single INFO-field filters and ID filters can be nested
 * inside AND and OR combinators, and each combinator sums points from its children. The tests
 * cover how a missing value (null) is counted under the considerNullAsTrue setting, how text
 * operators ignore case, how operator and type names are parsed, and how InfoFieldParser picks one
 * value out of an INFO entry. One test runs a whole file through FilterVCFLineProcessor to collect
 * the records that pass, with their points.
 */
package org.velbera.vcf.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.velbera.util.NotSupportedException;
import org.velbera.vcf.VCFFile;
import org.velbera.vcf.VCFLine;
import org.velbera.vcf.filter.FilterField.Operator;
import org.velbera.vcf.filter.InfoFieldParser.Type;

public class FilterTest
{
	static VCFLine line(String id, String info)
	{
		// The record has only the eight fixed columns, at position 10 on chromosome 1, with an
		// empty sample list.
		return new VCFLine("1\t10\t" + id + "\tA\tG\t.\tPASS\t" + info, Arrays.<String>asList());
	}

	static FilterField field(String field, String type, String operator, String value, float points) throws NotSupportedException
	{
		FilterField filter = new FilterField();
		filter.setField(field);
		// toType and toOperator parse the text names and may throw NotSupportedException, which is
		// why this helper declares it.
		filter.setType(FilterField.toType(type));
		filter.setOperator(FilterField.toOperator(operator));
		filter.setValue(value);
		filter.setPoints(points);
		return filter;
	}

	static RSIDFilterField rsid(Operator operator, String value)
	{
		RSIDFilterField filter = new RSIDFilterField();
		filter.setOperator(operator);
		filter.setValue(value);
		return filter;
	}

	@Test
	public void filtersWholeFileWithNestedAndOr() throws IOException, NotSupportedException
	{
		ApplyFiltersByAnd and = new ApplyFiltersByAnd();
		and.add(field("AF", "float", "<", "0.3", 1f));
		and.add(rsid(Operator.EXISTS, null));
		ApplyFiltersByOr or = new ApplyFiltersByOr();
		or.add(and);
		or.add(field("GENE", "string", "CONTAINS", "abc", 3f));
		or.setConsiderNullAsTrue(false);
		// toString spells symbols as names (< becomes LESS_THAN) and shows the ID filter as
		// SNP_ID, with a pair of parentheses around each combinator.
		assertEquals("( ( AF LESS_THAN 0.3 AND SNP_ID EXISTS ) OR GENE CONTAINS abc )", or.toString());

		FilterVCFLineProcessor processor = new FilterVCFLineProcessor(or);
		new VCFFile().readVCFFileLineByLine("src/test/resources/samples.vcf", processor);
		assertEquals(2, processor.getPassedVariants().size());
		assertEquals("rs1", processor.getPassedVariants().get(0).getId());
		assertEquals("rs3", processor.getPassedVariants().get(1).getId());
		// The points list lines up by index with getPassedVariants, here 3 for rs1 and 2 for rs3.
		assertEquals(Arrays.asList(3f, 2f), processor.getPointsForPassedVariants());
	}

	@Test
	public void missingValueFollowsTheNullRules() throws NotSupportedException
	{
		VCFLine vline = line(".", "DP=5");
		FilterField af = field("AF", "float", ">", "0.1", 2f);
		// The record has no AF, so the field yields null rather than false.
		assertNull(af.apply(vline));
		FilterVCFLineProcessor processor = new FilterVCFLineProcessor(af);
		processor.process(vline);
		// The processor does not count a null result as a pass, even though combinators treat null
		// as true by default.
		assertTrue(processor.getPassedVariants().isEmpty());

		ApplyFiltersByAnd and = new ApplyFiltersByAnd();
		and.add(af);
		and.add(field("DP", "integer", "=", "5", 1f));
		assertTrue(and.apply(vline));
		// With null counted as true, both children contribute, so the points are 2 plus 1.
		assertEquals(Float.valueOf(3f), and.getPoints());
		and.setConsiderNullAsTrue(false);
		assertFalse(and.apply(vline));
		// Once null counts as false, the AND fails and its points reset to 0.
		assertEquals(Float.valueOf(0f), and.getPoints());

		ApplyFiltersByOr or = new ApplyFiltersByOr();
		or.add(af);
		assertTrue(or.apply(vline));
		or.setConsiderNullAsTrue(false);
		assertFalse(or.apply(vline));

		af.setConsiderNullAsTrue(false);
		// After the field itself stops counting null as true, it returns false outright;
		// combinators with no children also return false.
		assertFalse(af.apply(vline));
		assertFalse(new ApplyFiltersByAnd().apply(vline));
		assertFalse(new ApplyFiltersByOr().apply(vline));
	}

	@Test
	public void comparesStringsIgnoringCase() throws NotSupportedException
	{
		VCFLine vline = line("RS7", "FUNC=NONSYN_CODING");
		assertTrue(field("FUNC", "String", "EQUAL", "nonsyn_coding", 1f).apply(vline));
		// NOT_CONTAINS fails because NONSYN_CODING contains "syn" once case is ignored.
		assertFalse(field("FUNC", "String", "NOT_CONTAINS", "syn", 1f).apply(vline));
		assertTrue(field("FUNC", "String", "MATCHES", "SYN", 1f).apply(vline));
		// MATCHES finds "SYN" anywhere in the value, but "^SYN" fails because the value starts
		// with NON.
		assertFalse(field("FUNC", "String", "MATCHES", "^SYN", 1f).apply(vline));
		assertTrue(rsid(Operator.EQUAL, "rs7").apply(vline));
		// An ID of "." counts as missing, so EXISTS is false and NOT_EXISTS is true.
		assertFalse(rsid(Operator.EXISTS, null).apply(line(".", "X=1")));
		assertTrue(rsid(Operator.NOT_EXISTS, null).apply(line(".", "X=1")));
		assertTrue(field("FUNC", "string", "EXISTS", "", 1f).apply(vline));
		assertFalse(field("FUNC", "string", "NOT_EXISTS", "", 1f).apply(vline));
		assertFalse(field("DP", "integer", "EXISTS", "", 1f).apply(vline));
		assertTrue(field("DP", "integer", "NOT_EXISTS", "", 1f).apply(vline));
	}

	@Test(expected = IllegalStateException.class)
	public void numbersRefuseTextOperators() throws NotSupportedException
	{
		// The operator parses fine; the rejection comes at apply time, since CONTAINS has no
		// meaning for integers.
		field("DP", "integer", "CONTAINS", "5", 1f).apply(line(".", "DP=5"));
	}

	@Test
	public void namesOperatorsAndTypes() throws NotSupportedException
	{
		assertEquals(Operator.GREATER_THAN, FilterField.toOperator(">"));
		// Operators parse from symbols or from names in any case, and types parse in any case.
		assertEquals(Operator.NOT_EXISTS, FilterField.toOperator("not_exists"));
		assertEquals(Type.Integer, FilterField.toType("INTEGER"));
		for(String name : Arrays.asList("<=", "between"))
		{
			try
			{
				FilterField.toOperator(name);
				// This line runs only if parsing succeeded, so it fails the test with the
				// offending name; AssertionError escapes the catch below.
				throw new AssertionError(name);
			}
			catch(NotSupportedException e)
			{
			}
		}
	}

	@Test
	public void parsesInfoValueByKeyAndPosition()
	{
		InfoFieldParser parser = new InfoFieldParser();
		parser.setField("AF");
		parser.setType(Type.Float);
		VCFLine vline = line(".", "MAF=9;AF=0.1,0.8;G++=1|2;S=a,b;E=.");
		// Only a whole key matches, so MAF=9 is not taken for AF, and location 0 picks the first
		// comma-separated value.
		assertEquals("0.1", parser.parseValue(vline));
		parser.setFieldLocation(1);
		assertEquals("0.8", parser.parseValue(vline));
		parser.setFieldLocation(2);
		// A location past the last value gives null instead of an exception.
		assertNull(parser.parseValue(vline));
		parser.setField("G++");
		parser.setFieldLocation(1);
		// For a float field, '|' also separates values, and a key with '+' characters still
		// matches.
		assertEquals("2", parser.parseValue(vline));
		parser.setType(Type.String);
		parser.setField("S");
		// A string field returns the whole value, commas included, and ignores the location still
		// set to 1.
		assertEquals("a,b", parser.parseValue(vline));
		parser.setField("E");
		// A value of "." counts as missing, just like an absent key.
		assertNull(parser.parseValue(vline));
		parser.setField("F");
		assertNull(parser.parseValue(vline));
	}
}
