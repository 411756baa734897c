/*
 * Callback for a clicked primitive, which receives an int page value.
 */
package ch.abacus.lib.util.report.pdf;

public interface PdfInteractionInterface {
    
    public void primitiveClicked(int pageCount);
}
