/*
 * Callback that receives each batch of found sub-report links.
 */
package ch.abacus.hotdog.lib.ui.subreport;

public interface PdfSubReportResultListener {
    void update(PdfSubReportResultEvent subReports);
}
