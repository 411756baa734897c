package ch.abacus.hotdog.lib.resources;

import java.io.InputStream;

/**
 * A resource loader for certificate files
 * 
 */
public class CertificateLoader {

	/**
	 * Method to load a given resource
	 * 
	 * @param name the name of the resource
	 * @return the input stream or null if not found
	 */
	public final static InputStream loadResource(String name) {
		// Names without a leading slash are resolved relative to this class's package.
		return CertificateLoader.class.getResourceAsStream(name);
	}

}
