/*
 * Unchecked exception, so it can pass through callers without throws clauses; it only adds the
 * four usual constructors.
 */
package ch.abacus.hotdog.lib.ui.sign;

public class PINDialogCancelledException extends RuntimeException {

	public PINDialogCancelledException() {
		super();
	}

	public PINDialogCancelledException(String message) {
		super(message);
	}

	public PINDialogCancelledException(String message, Throwable cause) {
		super(message, cause);
	}

	public PINDialogCancelledException(Throwable cause) {
		super(cause);
	}

}
