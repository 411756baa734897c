/*
 * Declares a saveAll operation that reports its progress to a PdfProgressListener.
 */
package ch.abacus.lib.util.report.pdf;

public interface PdfSubjobInterface {

   void saveAll(PdfProgressListener monitor);

}
