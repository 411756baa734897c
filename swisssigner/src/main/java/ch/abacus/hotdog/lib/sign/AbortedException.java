package ch.abacus.hotdog.lib.sign;

import ch.abacus.lib.util.report.preview.SignatureException;

/**
 * Signing was aborted, by the user or because the worker was interrupted.
 */
public class AbortedException extends SignatureException {

	public AbortedException() {
		super();
	}

	public AbortedException(Throwable cause) {
		super(cause);
	}
}
