/*
 * Reads and sets a modified flag.
 */
package ch.abacus.lib.util.report.pdf;

public interface PdfModificationInterface {
    
    public boolean isModified();

    public void setModified(boolean isModifed);
}
