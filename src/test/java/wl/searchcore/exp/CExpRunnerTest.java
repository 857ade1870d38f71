/*
 * Checks expression lists of the form [name, operand...] in two ways through the static CExpRunner
 * registry. toString turns an expression into query text, and run evaluates it against a Context
 * to "true" or "false". The operators are registered once for the class, along with the context
 * values that "$" lookups read.
 */
package wl.searchcore.exp;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import ctd.util.context.Context;
import wl.searchcore.exp.solr.CAND;
import wl.searchcore.exp.solr.CEQ;
import wl.searchcore.exp.solr.CLIKE;
import wl.searchcore.exp.solr.COR;
import wl.searchcore.exp.solr.CREF;
import wl.searchcore.exp.solr.CSTR;

/** Jobs 12 and 13. */
public class CExpRunnerTest {
	/**
	 * Shared by all tests and filled once in register.
	 */
	private static Context ctx = new Context();

	@BeforeClass
	public static void register() {
		CExpRunner.register("and", new CAND());
		CExpRunner.register("or", new COR());
		CExpRunner.register("eq", new CEQ());
		CExpRunner.register("like", new CLIKE());
		CExpRunner.register("$", new CREF());
		CExpRunner.register("s", new CSTR());
		ctx.put("kind", "fruit");
		ctx.put("day", "2020-01-02");
		ctx.put("title", "red apple");
	}

	private static List<?> eq(List<?> a, List<?> b) {
		return asList("eq", a, b);
	}

	@Test
	public void toStringTranslatesToQuery() throws Exception {
		// "$" of a plain name gives the field and of "%name" reads the context. The prefix of
		// a.title is dropped, and str(created,...) names the date field, so the %day value becomes
		// the escaped midnight index date. Each and/or is wrapped in parentheses.
		List<?> exp = asList("and", eq(asList("$", "tags"), asList("$", "%kind")),
				asList("or", asList("like", asList("$", "a.title"), asList("s", "re%")),
						eq(asList("$", "str(created,'yyyy-MM-dd')"), asList("$", "%day"))));
		assertEquals("(tags:fruit AND (title:re* OR created:2020-01-02T00\\:00\\:00Z))", CExpRunner.toString(exp, ctx));
	}

	@Test
	public void runEvaluatesAgainstContext() throws Exception {
		List<?> same = eq(asList("s", "a"), asList("s", "a"));
		List<?> differ = eq(asList("s", "a"), asList("s", "b"));
		assertEquals("true", CExpRunner.run(asList("or", differ, same), ctx));
		assertEquals("false", CExpRunner.run(asList("or", differ, differ), ctx));
		// In run, "$" of "kind" reads the context value directly, with no percent sign.
		assertEquals("true", CExpRunner.run(asList("and", same, eq(asList("$", "kind"), asList("s", "fruit"))), ctx));
		assertEquals("false", CExpRunner.run(asList("and", same, differ), ctx));
		// "red%" matches "red apple", while "pear%" and "apple" do not.
		assertEquals("true", CExpRunner.run(asList("like", asList("$", "title"), asList("s", "red%")), ctx));
		assertEquals("false", CExpRunner.run(asList("like", asList("$", "title"), asList("s", "pear%")), ctx));
		assertEquals("false", CExpRunner.run(asList("like", asList("$", "title"), asList("s", "apple")), ctx));
	}

	@Test
	public void unknownNameGivesNullOrEmpty() throws Exception {
		// An unregistered name gives null from run and empty text from toString.
		assertNull(CExpRunner.run(asList("nosuch", asList("s", "a")), ctx));
		assertEquals("", CExpRunner.toString(asList("nosuch", asList("s", "a")), ctx));
	}
}
