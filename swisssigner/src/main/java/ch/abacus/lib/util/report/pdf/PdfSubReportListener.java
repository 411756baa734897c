/*
 * Callback that receives a SoftLink when a sub-report is to be opened.
 */
package ch.abacus.lib.util.report.pdf;

import ch.abacus.lib.util.report.preview.SoftLink;

public interface PdfSubReportListener {

   void openSubReport(SoftLink link);

}
