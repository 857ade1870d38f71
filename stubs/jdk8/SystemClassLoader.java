package jdk8;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Stand-in for Java 8's system class loader, which was a URLClassLoader: on Java 9+ start the JVM
 * with -Djava.system.class.loader=jdk8.SystemClassLoader so that SolrServerWrapper.initContainer
 * can add the product home to it.
 */
public class SystemClassLoader extends URLClassLoader {

	public SystemClassLoader(ClassLoader parent) {
		super(new URL[0], parent);
	}
}
