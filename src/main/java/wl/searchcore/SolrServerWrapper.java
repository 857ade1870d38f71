/*
 * Keeps one process-wide embedded Solr CoreContainer in static state and hands out servers and
 * cores from it. initContainer must run first: it adds the product home to the system class
 * loader, resolves the Solr home against it, loads solr.xml and records the resolved path.
 * getSolrServer, getSolrCore and addCore use the container without a null check, while shutdown
 * and persist throw SolrException when it is missing.
 */
package wl.searchcore;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.embedded.EmbeddedSolrServer;
import org.apache.solr.core.CoreContainer;
import org.apache.solr.core.CoreDescriptor;
import org.apache.solr.core.SolrCore;
import org.apache.solr.core.SolrResourceLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class SolrServerWrapper {
	private static final Logger logger = LoggerFactory.getLogger(SolrServerWrapper.class);
	

	private static CoreContainer container;

	private static String searchServerHome;

	private SolrServerWrapper() {

	}

	public static CoreContainer initContainer(String productHome) throws IllegalArgumentException,
			IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException, ParserConfigurationException,
			IOException, SAXException {
		// The cast holds only where the system class loader is a URLClassLoader; otherwise it
		// throws ClassCastException.
		URLClassLoader classloader = (URLClassLoader) ClassLoader.getSystemClassLoader();

		// addURL is protected, so reflection plus setAccessible is needed to call it.
		Method addURLMethod = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);

		addURLMethod.setAccessible(true);

		URL url = new URL("file:///" + productHome);

		addURLMethod.invoke(classloader, url);

		String solrHome = SolrResourceLoader.locateSolrHome();

		if (!(new File(solrHome).isAbsolute())) {
			// Relative homes are joined by plain concatenation, so productHome needs a trailing
			// separator: "/opt/app/" with "solr" gives "/opt/app/solr".
			solrHome = productHome + (solrHome.startsWith("/") || solrHome.startsWith("\\") ? solrHome.substring(1) : solrHome);
		}

		File f = new File(solrHome, "solr.xml");

		container = new CoreContainer(new SolrResourceLoader(solrHome));

		container.load(solrHome, f);

		// With persistence off, shutdown skips writing solr.xml unless persist or addCore is
		// called explicitly.
		container.setPersistent(false);

		logger.info("Solr module initialization complete\uff01");
		setSearchServerHome(solrHome);

		return container;
	}

	public static void shutdown() throws SolrException {
		if (container == null) {
			throw new SolrException("Cannot close solr module!!!");
		}

		if (container.isPersistent()) {
			container.persist();
		}

		container.shutdown();
		logger.info("Solr module closed!");
	}

	public static synchronized void persist() throws SolrException {
		if (container == null) {
			throw new SolrException("Cannot persist solr module.");
		}
		container.persist();
		logger.info("Solr module persist compelete.");
	}

	/**
	 * Synchronized with persist so core creation and solr.xml writes do not interleave.
	 */
	public static synchronized void addCore(String solrName, String instanceDir, boolean isPersist)
			throws ParserConfigurationException, IOException, SAXException {

		CoreDescriptor descriptor = new CoreDescriptor(container, solrName, instanceDir);

		SolrCore core = container.create(descriptor);

		container.register(solrName, core, false);

		// Only a true isPersist writes the new core into solr.xml; otherwise it exists only until
		// shutdown.
		if (isPersist) {
			container.persist();
		}

	}

	/**
	 * @param solrName
	 *            索引名称,如material,corpus
	 * 
	 * @return 如果索引不存在,返回null
	 * 
	 */
	public static SolrServer getSolrServer(String solrName) {
		// Each call builds a new EmbeddedSolrServer; SolrServerFactory caches them per core.
		if (container.getCoreNames().contains(solrName)) {
			return new EmbeddedSolrServer(container, solrName);
		} else {
			return null;
		}
	}

	public static SolrCore getSolrCore(String coreName) {

		if (container.getCoreNames().contains(coreName)) {
			// Solr's getCore increments the core's reference count, so callers are expected to
			// close the returned core.
			return container.getCore(coreName);
		} else {
			return null;
		}

	}

	public static CoreContainer getContainer() {
		return container;
	}

	public static String getSearchServerHome() {
		return searchServerHome;
	}

	public static void setSearchServerHome(String searchServerHome) {
		SolrServerWrapper.searchServerHome = searchServerHome;
	}

}
