/*
 * Callback asked to open the sub-report a link points to.
 */
package ch.abacus.hotdog.lib.ui.subreport;

import ch.abacus.lib.util.report.preview.SoftLink;

public interface PdfSubReportListener {
    void openSubReport(SoftLink softLink);
}
