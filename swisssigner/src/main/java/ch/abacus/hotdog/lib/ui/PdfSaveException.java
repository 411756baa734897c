/*
 * Unchecked exception whose four constructors pass the message and cause straight to
 * RuntimeException, so callers need not declare it.
 */
package ch.abacus.hotdog.lib.ui;

public class PdfSaveException extends RuntimeException {

	public PdfSaveException() {
	}

	public PdfSaveException(String string) {
		super(string);
	}

	public PdfSaveException(String string, Throwable throwable) {
		super(string, throwable);
	}

	public PdfSaveException(Throwable throwable) {
		super(throwable);
	}

}
