/*
 * Subtype of the package's SignatureException whose four constructors pass message and cause
 * unchanged to the matching superclass constructor.
 */
package ch.abacus.lib.util.report.preview;

public class IdenticalKeyException extends SignatureException {

  public IdenticalKeyException() {
    super();
  }

  public IdenticalKeyException(String message) {
    super(message);
  }

  public IdenticalKeyException(String message, Throwable cause) {
    super(message, cause);
  }

  public IdenticalKeyException(Throwable cause) {
    super(cause);
  }

}
