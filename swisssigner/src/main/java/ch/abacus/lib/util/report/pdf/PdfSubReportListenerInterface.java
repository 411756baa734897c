/*
 * Registers and unregisters PdfSubReportListener callbacks on the implementing object.
 */
package ch.abacus.lib.util.report.pdf;

public interface PdfSubReportListenerInterface {

   void addSubReportListener(final PdfSubReportListener listener);

   void removeSubReportListener(final PdfSubReportListener listener);

}
