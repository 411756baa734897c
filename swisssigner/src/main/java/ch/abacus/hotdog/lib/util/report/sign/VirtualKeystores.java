/*
 * Process-wide registry of virtual keystores, reached through INSTANCE(), which creates the single
 * object on its first call.
 */
package ch.abacus.hotdog.lib.util.report.sign;

import java.util.ArrayList;
import java.util.List;

public class VirtualKeystores {

	private List<VirtualKeystoreInterface> keystores = new ArrayList<VirtualKeystoreInterface>();
	
	private static VirtualKeystores instance = null;
	
	private VirtualKeystores() {
	}
	
	public static final VirtualKeystores INSTANCE() {
		if (instance == null) {
			instance = new VirtualKeystores();
		}
		return instance;
	}
	
	/**
	 * Returns the live list, so adding to it registers a keystore.
	 */
	public List<VirtualKeystoreInterface> getKeystores() {
		return keystores;
	}
	
	public VirtualKeystoreInterface getKeystore(String id) {
		for (VirtualKeystoreInterface keystore : keystores) {
			// Matching ignores case, and the first match wins; the method returns null when
			// nothing matches.
			if (keystore.getDescription().equalsIgnoreCase(id)) {
				return keystore;
			}
		}
		return null;
	}
	
}
