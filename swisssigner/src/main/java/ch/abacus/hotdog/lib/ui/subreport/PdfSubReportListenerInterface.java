/*
 * Contract for a component that reports sub-report links: it registers listeners for open requests
 * and for found results, and setActive switches the search on or off.
 */
package ch.abacus.hotdog.lib.ui.subreport;

/**
 * Interface für einen SubReport Listener.
 *
 */
public interface PdfSubReportListenerInterface {

    public void addSubReportListener(PdfSubReportListener listener);
    
    public void removeSubReportListener(PdfSubReportListener listener);

    public void addResultListener(PdfSubReportResultListener listener);

    public void removeResultListener(PdfSubReportResultListener listener);

    public void setActive(boolean active);

}
