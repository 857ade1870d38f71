/*
 * Checks the query text that QueryParams builds from field arguments against the schema of core
 * material. Fields the schema lacks are dropped, as are null and empty values, and a value splits
 * on whitespace into one term per word. Date fields take the index's GMT form, and toMap carries
 * every parameter. The container starts once for the class, and each test gets a fresh QueryParams
 * with the schema set.
 */
package wl.searchcore;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Map;
import java.util.TimeZone;

import org.apache.solr.core.SolrCore;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 8: the query string against the schema of core material. */
public class QueryParamsTest {
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private QueryParams qp;

	@BeforeClass
	public static void start() throws Exception {
		TestHome.start(folder.getRoot());
	}

	@AfterClass
	public static void stop() throws Exception {
		SolrServerWrapper.shutdown();
	}

	@Before
	public void schema() {
		qp = new QueryParams();
		// The core is closed as soon as its schema has been handed over.
		SolrCore core = SolrServerWrapper.getSolrCore("material");
		qp.setIndexSchema(core.getSchema());
		core.close();
	}

	@Test
	public void skipsUnknownNullAndEmptyAndSplitsWords() {
		// With AND set, the preset "id:x" is joined to the argument terms as well.
		qp.setQueryStr("id:x");
		qp.setQueryOperation(QueryOperation.AND);
		// The double space yields title:a and title:b, with no empty term between them.
		qp.addQueryArg("title", "a  b");
		qp.addQueryArg("nosuch", "z");
		qp.addQueryArg("tags", null);
		qp.addQueryArg("id", "");
		assertEquals("id:x AND title:a AND title:b", qp.getQueryStr());
	}

	@Test
	public void withoutOperationJoinsWithSpace() {
		// Each list element is split as well, so "x y" and "z" give three terms, joined by spaces
		// when no operation is set.
		qp.addQueryArg("tags", Arrays.asList("x y", "z"));
		assertEquals("tags:x tags:y tags:z", qp.getQueryStr());
	}

	@Test
	public void dateFieldTakesIndexDate() throws Exception {
		// A value not in yyyy-MM-dd form is dropped, leaving empty text.
		qp.addQueryArg("created", "2020/01/02");
		assertEquals("", qp.getQueryStr());
		qp.addQueryArg("created", "2020-01-02");
		assertEquals("created:2020-01-02T00\\:00\\:00Z", qp.getQueryStr());
		TimeZone zone = TimeZone.getDefault();
		// At GMT+08:00, 11:04:05 local is 03:04:05 GMT, which is the time the index form shows;
		// the default zone is restored in finally so later tests keep their zone.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		try {
			qp.addQueryArg("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-01-02 11:04:05"));
			assertEquals("created:2020-01-02T03\\:04\\:05Z", qp.getQueryStr());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void toMapHoldsEveryParameter() {
		qp.setQueryOperation(QueryOperation.OR);
		qp.addQueryArg("title", "a");
		qp.setFilterStr("id:1");
		qp.addFilterStr("tags", "t");
		qp.setFields("id,title");
		qp.setSort("id asc");
		qp.setStart(2);
		qp.setRows(5);
		Map<String, String> map = qp.toMap();
		assertEquals("title:a", map.get("q"));
		// The filter string and the added filter are joined with the query operation, here OR.
		assertEquals("id:1 OR tags:t", map.get("fq"));
		assertEquals("id,title,id,title", map.get("fl"));
		assertEquals("id asc", map.get("sort"));
		// start and rows come back as strings.
		assertEquals("2", map.get("start"));
		assertEquals("5", map.get("rows"));
	}

	@Test
	public void emptyFilterStrAndFieldsGiveEmpty() {
		// Empty strings give empty entries rather than missing or null ones.
		qp.setFilterStr("");
		qp.setFields("");
		Map<String, String> map = qp.toMap();
		assertEquals("", map.get("fq"));
		assertEquals("", map.get("fl"));
	}
}
