/*
 * Exercises SolrHelper against core material of a container started once on a temporary home. It
 * covers indexing single and listed documents, rollback on a failed update, and removal by id. It
 * queries by field map, by QueryParams and by raw strings, and runs commit, rollback and optimize.
 * All tests share one index, so each keeps to its own id prefix and, where it counts by tag, its
 * own tag values.
 */
package wl.searchcore.helper;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.solr.core.SolrCore;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import wl.searchcore.QueryOperation;
import wl.searchcore.QueryParams;
import wl.searchcore.SolrException;
import wl.searchcore.SolrServerWrapper;
import wl.searchcore.TestHome;

/** Jobs 5 to 10 through SolrHelper on core material. */
public class SolrHelperTest {
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Built once, after the container has started, and shared by every test.
	 */
	private static SolrHelper helper;

	@BeforeClass
	public static void start() throws Exception {
		TestHome.start(folder.getRoot());
		helper = new SolrHelper("material");
	}

	@AfterClass
	public static void stop() throws Exception {
		SolrServerWrapper.shutdown();
	}

	private static Map<String, Object> doc(String id, String title, Object tags) {
		Map<String, Object> doc = new HashMap<String, Object>();
		doc.put("id", id);
		doc.put("title", title);
		doc.put("tags", tags);
		return doc;
	}

	/**
	 * A raw query for all fields of one id, with an empty filter and the first ten rows.
	 */
	private static List<Map<String, Object>> byId(String id) throws SolrException {
		return helper.query("*", "id:" + id, "", 0, 10);
	}

	@Test
	public void updateIndexesAndCallsBack() throws Exception {
		final List<Integer> statuses = new ArrayList<Integer>();
		// Only this single-document update passes a callback, so exactly one status, 0, is
		// recorded.
		assertTrue(helper.update(doc("u1", "one", "t"), true, resp -> statuses.add(resp.getStatus())));
		List<Map<String, Object>> docs = new ArrayList<Map<String, Object>>();
		docs.add(doc("u2", "two", Arrays.asList("x", "y")));
		docs.add(doc("u3", "three", "z"));
		assertTrue(helper.update(docs, true));
		assertEquals(Arrays.asList(0), statuses);
		assertEquals("one", byId("u1").get(0).get("title"));
		// A tags list comes back as a list in the same order.
		assertEquals(Arrays.asList("x", "y"), byId("u2").get(0).get("tags"));
		assertEquals(1, byId("u3").size());
	}

	@Test
	public void failedUpdateRollsBackAndThrows() throws Exception {
		// f1 is added without a commit. The update of bad fails because the schema lacks nosuch,
		// and the rollback that follows discards f1 too, so the later commit finds nothing.
		helper.update(doc("f1", "pending", "t"), false);
		Map<String, Object> bad = doc("f2", "bad", "t");
		bad.put("nosuch", "v");
		try {
			helper.update(bad, true);
			fail();
		} catch (SolrException e) {
		}
		helper.commit();
		assertTrue(byId("f1").isEmpty());
	}

	@Test
	public void removeByIdAndIds() throws Exception {
		helper.update(Arrays.asList(doc("r1", "a", "t"), doc("r2", "b", "t"), doc("r3", "c", "t")), true);
		assertTrue(helper.remove("r1", true));
		assertTrue(helper.remove(Arrays.asList("r2", "r3"), true));
		// The wildcard id:r* would catch any of the three if one were left.
		assertEquals(0, helper.query("*", "id:r*", "", 0, 10).size());
	}

	@Test
	public void queryByFieldMap() throws Exception {
		helper.update(Arrays.asList(doc("m1", "alpha", Arrays.asList("m-a", "m-b")), doc("m2", "beta", "m-a")), true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("title", "alpha");
		params.put("id", "m2");
		// With no operation set, title:alpha and id:m2 each match a different document, giving 2;
		// with AND no document has both, giving 0.
		assertEquals(2, helper.query(params, 0, 10).size());
		assertEquals(0, helper.query(params, QueryOperation.AND, 0, 10).size());
		params.put("title", "beta");
		// Both terms match m2, and the field list "id" leaves only its id.
		List<Map<String, Object>> and = helper.query("id", params, 0, 10);
		assertEquals(Collections.singletonMap("id", "m2"), and.get(0));
		Map<String, Object> lists = new HashMap<String, Object>();
		lists.put("tags", Arrays.asList("m-a", "m-b"));
		// AND needs both tags, which only m1 has; OR takes either, which gives m1 and m2.
		assertEquals(1, helper.query("id", lists, QueryOperation.AND, 0, 10).size());
		assertEquals(2, helper.query("id", lists, QueryOperation.OR, 0, 10).size());
		// A map with no fields gives null, not an empty list.
		assertNull(helper.query(new HashMap<String, String>(), 0, 10));
	}

	@Test
	public void queryWithQueryParams() throws Exception {
		Map<String, Object> d = doc("p1", "gamma delta", "p-t");
		// Only p1 has created, written in the index's own form.
		d.put("created", "2020-01-02T00:00:00Z");
		helper.update(Arrays.asList(d, doc("p2", "gamma", "p-t")), true);
		QueryParams qp = new QueryParams();
		SolrCore core = SolrServerWrapper.getSolrCore("material");
		qp.setIndexSchema(core.getSchema());
		core.close();
		qp.setQueryOperation(QueryOperation.AND);
		// The day becomes the escaped midnight index date; the tags filter narrows the search to
		// p1 and p2, and only p1 matches the date.
		qp.addQueryArg("created", "2020-01-02");
		qp.addFilterStr("tags", "p-t");
		qp.setFields("id");
		qp.setRows(10);
		assertEquals(Collections.singletonMap("id", "p1"), helper.query(qp).get(0));
		// Once the only argument is removed there is no query text, and the query gives null.
		qp.removeArg("created");
		assertNull(helper.query(qp));
	}

	@Test
	public void rawQueryWithBlankQueryGivesNull() throws Exception {
		// A blank query string gives null rather than all documents.
		assertNull(helper.query("*", " ", "", 0, 10));
	}

	@Test
	public void commitRollbackAndOptimize() throws Exception {
		helper.update(doc("c1", "c", "t"), false);
		// Rollback discards the uncommitted c1 before the commit.
		helper.rollback();
		helper.commit();
		assertTrue(byId("c1").isEmpty());
		helper.update(doc("c2", "c", "t"), false);
		helper.commit(true, true);
		assertEquals(1, byId("c2").size());
		// None of the optimize overloads drops the committed c2.
		helper.optimize();
		helper.optimize(true, true);
		helper.optimize(true, true, 1);
		assertEquals(1, byId("c2").size());
	}
}
