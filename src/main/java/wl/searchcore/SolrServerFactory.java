/*
 * Caches one SolrServer per core name in a synchronized static map, creating it through
 * SolrServerWrapper on the first request.
 */
package wl.searchcore;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.solr.client.solrj.SolrServer;

public class SolrServerFactory {
	private static Map<String, SolrServer> searchServerMap = Collections
			.synchronizedMap(new HashMap<String, SolrServer>());

	/**
	 *
	 * 获得对对应索引的SolrServer 如果发现server不存在，则实例化，同时加到缓存中
	 * 
	 */
	public SolrServer getSolrServer(String coreName) {
		SolrServer solrServer = null;
		// Unknown cores are never cached, so every request retries the lookup and gets null; the
		// check and the put are separate steps, so concurrent first calls may each create a
		// server.
		if (!searchServerMap.containsKey(coreName)) {
			solrServer = SolrServerWrapper.getSolrServer(coreName);
			if (solrServer != null) {
				searchServerMap.put(coreName, solrServer);
			}
		}
		return searchServerMap.get(coreName);
	}
}
