/*
 * Exposes the most recently opened document as an untyped object.
 */
package ch.abacus.lib.util.report.pdf;

public interface PdfDocumentAccessInterface {
    
    public Object getLastOpenedDocument();
}
