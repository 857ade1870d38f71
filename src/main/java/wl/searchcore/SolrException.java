/*
 * Checked exception thrown by SolrServerWrapper when the embedded Solr container is missing at
 * shutdown or persist.
 */
package wl.searchcore;

public class SolrException extends Exception {

	private static final long serialVersionUID = -6150092853751278477L;

	public SolrException(String message) {
		super(message);
	}

	public SolrException(Throwable t) {
		super(t);
	}

	public SolrException(String message, Throwable t) {
		super(message, t);
	}

}
