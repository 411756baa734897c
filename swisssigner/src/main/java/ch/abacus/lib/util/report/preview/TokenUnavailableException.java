package ch.abacus.lib.util.report.preview;

/**
 * The token or key store could not be reached.
 */
public class TokenUnavailableException extends SignatureException {

  public TokenUnavailableException(String message) {
    super(message);
  }

  public TokenUnavailableException(Throwable cause) {
    super(cause);
  }

}
