/*
 * A SignatureException that can also record the SigningStep in which signing failed. Only the two
 * constructors taking a step set it; with the no-argument and message-only constructors,
 * getSigningStep returns null.
 */
package ch.abacus.hotdog.lib.sign;

import ch.abacus.lib.util.report.preview.SignatureException;
import ch.abacus.lib.util.report.sign.SigningStep;

/**
 * A signing exception carrying the signing step it occurred in
 * 
 */
@SuppressWarnings("serial")
public class ExtendedSignatureException extends SignatureException {
	private SigningStep signingStep;

	public ExtendedSignatureException() {
		super();
	}

	public ExtendedSignatureException(String message) {
		super(message);
	}

	public ExtendedSignatureException(String message, Throwable cause, SigningStep signingStep) {
		super(message, cause);
		this.signingStep = signingStep;
	}

	public ExtendedSignatureException(Throwable cause, SigningStep signingStep) {
		super(cause);
		this.signingStep = signingStep;
	}

	public SigningStep getSigningStep() {
		return signingStep;
	}

}
