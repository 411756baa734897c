// Stand-in for org.jpedal.exception.PdfException of the PDF viewer library (outside code that no registry serves).
package org.jpedal.exception;

/** Error while reading or decoding a PDF. */
public class PdfException extends Exception {
    public PdfException(String message) {
        super(message);
    }
}
