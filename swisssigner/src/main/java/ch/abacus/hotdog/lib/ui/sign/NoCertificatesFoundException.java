/*
 * Signature exception carrying the reasons certificates were rejected; the constructor copies the
 * given list, which must not be null, and the getter returns that internal copy.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.hotdog.lib.sign.SigningNotAllowedException;
import ch.abacus.lib.util.report.preview.SignatureException;

import java.util.ArrayList;
import java.util.List;

public class NoCertificatesFoundException extends SignatureException {

	private List<SigningNotAllowedException> invalidCetificates = new ArrayList<SigningNotAllowedException>();

	public NoCertificatesFoundException(String msg, List<SigningNotAllowedException> invalidCetificates) {
		super(msg);
		this.invalidCetificates.addAll(invalidCetificates);
	}

	public List<SigningNotAllowedException> getInvalidCertificates() {
		return invalidCetificates;
	}
}
