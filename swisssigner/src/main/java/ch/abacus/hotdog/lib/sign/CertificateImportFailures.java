/*
 * Two mutable sets of trusted roots: one for every root to import and one for the roots whose
 * import failed. Callers fill them through the returned set instances.
 */
package ch.abacus.hotdog.lib.sign;

import ch.abacus.hotdog.lib.util.auth.provider.TrustedRootInterface;

import java.util.HashSet;
import java.util.Set;

/**
 * All roots this class has to import
 *
 */
public class CertificateImportFailures {
	private Set<TrustedRootInterface> allRoots = new HashSet<TrustedRootInterface>();
	private Set<TrustedRootInterface> failedRoots = new HashSet<TrustedRootInterface>();

	public Set<TrustedRootInterface> getAllRoots() {
		return allRoots;
	}

	public Set<TrustedRootInterface> getFailedRoots() {
		return failedRoots;
	}
}
