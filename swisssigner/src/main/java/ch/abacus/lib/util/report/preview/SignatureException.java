package ch.abacus.lib.util.report.preview;

/**
 * Base of the errors raised while signing or certifying a document.
 */
public class SignatureException extends Exception {

  public SignatureException() {
    super();
  }

  public SignatureException(String message) {
    super(message);
  }

  public SignatureException(String message, Throwable cause) {
    super(message, cause);
  }

  public SignatureException(Throwable cause) {
    super(cause);
  }

}
