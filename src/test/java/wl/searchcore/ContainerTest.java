/*
 * Checks the life of the one static container, with the tests run in name order because each
 * relies on the state the one before it left. Before any container exists, persist and shutdown
 * throw SolrException. The container then starts on a copied home, and a new core is added and
 * written to solr.xml. Cores are looked up by name, and finally persist rewrites solr.xml before
 * shutdown empties the core list.
 */
package wl.searchcore;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.solr.core.SolrCore;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/** Jobs 1 to 4 in order, on the one static container. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContainerTest {
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set in b_ and read by c_ and e_; it is static because JUnit makes a new instance for each
	 * test.
	 */
	private static String home;

	/**
	 * Sorts first by name, so it runs while no container has been started.
	 */
	@Test
	public void a_persistAndShutdownWithoutContainerThrow() {
		try {
			SolrServerWrapper.persist();
			fail();
		} catch (SolrException e) {
		}
		try {
			SolrServerWrapper.shutdown();
			fail();
		} catch (SolrException e) {
		}
	}

	@Test
	public void b_initContainerLoadsShippedCore() throws Exception {
		home = TestHome.start(folder.getRoot());
		assertEquals(home + "solr/", SolrServerWrapper.getSearchServerHome());
		assertTrue(SolrServerWrapper.getContainer().getCoreNames().contains("material"));
	}

	@Test
	public void c_addCorePersistsSolrXml() throws Exception {
		// The new core gets material's config and schema, so it can load without files of its own.
		Path conf = new File(home, "solr/extra/conf").toPath();
		Files.createDirectories(conf);
		for (String name : new String[] { "solrconfig.xml", "schema.xml" }) {
			Files.copy(new File(home, "solr/material/conf/" + name).toPath(), conf.resolve(name));
		}
		// The test expects the third argument to leave the core listed in solr.xml.
		SolrServerWrapper.addCore("extra", "extra", true);
		assertNotNull(SolrServerWrapper.getSolrServer("extra"));
		String xml = new String(Files.readAllBytes(new File(home, "solr/solr.xml").toPath()), "UTF-8");
		assertTrue(xml, xml.contains("name=\"extra\""));
	}

	@Test
	public void d_lookUpCores() {
		SolrServerFactory factory = new SolrServerFactory();
		// Two separate factories hand back the same server object for a core.
		assertSame(factory.getSolrServer("material"), new SolrServerFactory().getSolrServer("material"));
		// An unknown core name gives null from every lookup rather than an exception.
		assertNull(factory.getSolrServer("nosuch"));
		assertNull(SolrServerWrapper.getSolrServer("nosuch"));
		assertNull(SolrServerWrapper.getSolrCore("nosuch"));
		SolrCore core = SolrServerWrapper.getSolrCore("material");
		assertEquals("material", core.getName());
		// Each core taken from getSolrCore is closed after use.
		core.close();
	}

	@Test
	public void e_persistAndShutdown() throws Exception {
		File xml = new File(home, "solr/solr.xml");
		// Deleting solr.xml first proves that persist writes the file anew.
		assertTrue(xml.delete());
		SolrServerWrapper.persist();
		assertTrue(new String(Files.readAllBytes(xml.toPath()), "UTF-8").contains("name=\"material\""));
		SolrServerWrapper.shutdown();
		// After shutdown the container object is still returned, but it holds no cores.
		assertTrue(SolrServerWrapper.getContainer().getCoreNames().isEmpty());
	}
}
