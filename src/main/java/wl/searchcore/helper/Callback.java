/*
 * Receives each Solr response that SolrHelper passes to its callbacks.
 */
package wl.searchcore.helper;

import org.apache.solr.client.solrj.response.SolrResponseBase;

public interface Callback {

    void call(SolrResponseBase resp);

}
