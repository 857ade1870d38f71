package wl.searchcore;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * Copies the shipped solr/ home, without its data, into a product home under a temporary folder,
 * so that tests never write into the checkout.
 */
public class TestHome {

	/** Returns the product home, ending with a separator, after starting the container on it. */
	public static String start(File folder) throws Exception {
		Path from = Paths.get("solr");
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path rel = from.relativize(p);
				if (rel.getNameCount() > 1 && rel.getName(1).toString().equals("data")) {
					continue;
				}
				Path to = folder.toPath().resolve("solr").resolve(rel.toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					Files.copy(p, to);
				}
			}
		}
		String home = folder.getAbsolutePath() + File.separator;
		SolrServerWrapper.initContainer(home);
		return home;
	}
}
