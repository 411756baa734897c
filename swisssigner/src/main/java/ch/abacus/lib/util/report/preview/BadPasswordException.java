package ch.abacus.lib.util.report.preview;

/**
 * The PIN or password of the key store was refused.
 */
public class BadPasswordException extends SignatureException {

  public BadPasswordException(String message, Throwable cause) {
    super(message, cause);
  }

}
