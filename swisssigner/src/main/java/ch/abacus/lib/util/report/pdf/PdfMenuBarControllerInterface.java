/*
 * Lets callers mark a sub report, record the last opened server file object, and exit.
 */
package ch.abacus.lib.util.report.pdf;

public interface PdfMenuBarControllerInterface {

    public void setSubReport(boolean subReport);

    public void setLastOpenedFileOnServer(Object fileObject);
    
    public void exit();
}
