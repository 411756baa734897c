/*
 * Unchecked exception that only wraps another throwable as its cause.
 */
package ch.abacus.lib.util.report.preview;

public class DocumentException extends RuntimeException {

  public DocumentException(Throwable cause) {
    super(cause);
  }

}
