// Stand-in for org.jpedal.exception.a of the PDF viewer library (obfuscated name; outside code that no registry serves).
package org.jpedal.exception;

/** Error while opening or reading a document, thrown by the document reader. */
public class a extends PdfException {
    public a(String message) {
        super(message);
    }
}
