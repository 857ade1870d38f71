/*
 * Runs the library end to end from a caller's side. It starts the static container on the product
 * home given in args[0] and indexes three small documents into core material through SolrHelper.
 * It then queries them by a field map and by QueryParams built on the core's schema, and prints
 * the query text that an expression list translates to. The container is started first and shut
 * down last, because the helper and the core lookups go through it.
 */
package example;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.solr.core.SolrCore;

import ctd.util.context.Context;
import wl.searchcore.QueryOperation;
import wl.searchcore.QueryParams;
import wl.searchcore.SolrServerWrapper;
import wl.searchcore.exp.CExpRunner;
import wl.searchcore.exp.solr.CAND;
import wl.searchcore.exp.solr.CEQ;
import wl.searchcore.exp.solr.CLIKE;
import wl.searchcore.exp.solr.COR;
import wl.searchcore.exp.solr.CREF;
import wl.searchcore.exp.solr.CSTR;
import wl.searchcore.helper.SolrHelper;

/**
 * A caller of the library: run with the product home (ending with a separator) as its argument.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		SolrServerWrapper.initContainer(args[0]);
		SolrHelper helper = new SolrHelper("material");

		List<Map<String, Object>> docs = new ArrayList<Map<String, Object>>();
		// tags takes either a list, for a field with several values, or a single string as in the
		// next two documents.
		docs.add(doc("1", "red apple", Arrays.asList("fruit", "red")));
		docs.add(doc("2", "green pear", "fruit"));
		docs.add(doc("3", "red brick", "stone"));
		// true commits at once, so the queries below see all three documents.
		helper.update(docs, true);

		Map<String, String> fields = new HashMap<String, String>();
		fields.put("tags", "red");
		// Only documents 1 and 3 are tagged red; the first argument limits each result to id,
		// title and tags.
		System.out.println("tags:red -> " + helper.query("id,title,tags", fields, 0, 10));

		QueryParams qp = new QueryParams();
		SolrCore core = SolrServerWrapper.getSolrCore("material");
		// The core from getSolrCore is closed in finally once its schema is read, even if
		// setIndexSchema throws.
		try {
			qp.setIndexSchema(core.getSchema());
		} finally {
			core.close();
		}
		// With AND, the title and tags terms must both match, which leaves only document 1.
		qp.setQueryOperation(QueryOperation.AND);
		qp.addQueryArg("title", "red");
		qp.addQueryArg("tags", "fruit");
		qp.setFields("id,title");
		qp.setRows(10);
		System.out.println(qp.getQueryStr() + " -> " + helper.query(qp));

		// Each operator is looked up by the first element of an expression list; the registry is
		// static, so these names stay registered for the whole run.
		CExpRunner.register("and", new CAND());
		CExpRunner.register("or", new COR());
		CExpRunner.register("eq", new CEQ());
		CExpRunner.register("like", new CLIKE());
		CExpRunner.register("$", new CREF());
		CExpRunner.register("s", new CSTR());
		Context ctx = new Context();
		ctx.put("kind", "fruit");
		// "%kind" reads fruit from ctx, "a.title" drops its prefix and "re%" becomes a trailing
		// wildcard, so this prints (tags:fruit AND title:re*).
		List<?> exp = Arrays.asList("and", Arrays.asList("eq", Arrays.asList("$", "tags"), Arrays.asList("$", "%kind")),
				Arrays.asList("like", Arrays.asList("$", "a.title"), Arrays.asList("s", "re%")));
		System.out.println("expression -> " + CExpRunner.toString(exp, ctx));

		SolrServerWrapper.shutdown();
	}

	private static Map<String, Object> doc(String id, String title, Object tags) {
		Map<String, Object> doc = new HashMap<String, Object>();
		doc.put("id", id);
		doc.put("title", title);
		doc.put("tags", tags);
		return doc;
	}
}
