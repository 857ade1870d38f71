/*
 * Checks two static helpers of QueryParamBuilder. getQueryParam turns each map value into its
 * string and keeps null values as null entries. formatIndexDate turns a yyyy-MM-dd day into the
 * index's midnight form with escaped colons.
 */
package wl.searchcore.helper;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Job 11. */
public class QueryParamBuilderTest {

	@Test
	public void getQueryParamGivesStrings() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("n", 5);
		data.put("none", null);
		Map<String, String> params = QueryParamBuilder.getQueryParam(data);
		assertEquals("5", params.get("n"));
		assertTrue(params.containsKey("none"));
		assertNull(params.get("none"));
	}

	@Test
	public void formatIndexDateEscapesTheDay() {
		assertEquals("2020-01-02T00\\:00\\:00Z", QueryParamBuilder.formatIndexDate("2020-01-02"));
	}
}
