/*
 * Checked exception for failures while decoding a PDF; its four constructors pass message and
 * cause straight to Exception.
 */
package ch.abacus.lib.util.report.preview;

/**
 * Ausnahme beim Dekodieren des PDF.
 */
public class PdfDecodingException extends java.lang.Exception {

  public PdfDecodingException() {
    super();
  }

  public PdfDecodingException(String message) {
    super(message);
  }

  public PdfDecodingException(String message, Throwable cause) {
    super(message, cause);
  }

  public PdfDecodingException(Throwable cause) {
    super(cause);
  }

}
