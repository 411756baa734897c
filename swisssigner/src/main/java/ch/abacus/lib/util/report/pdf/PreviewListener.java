/*
 * Single callback through which PdfNotifier delivers every preview event as a PdfBasicAction or
 * one of its subclasses.
 */
package ch.abacus.lib.util.report.pdf;

import ch.abacus.lib.util.report.pdf.action.PdfBasicAction;

public interface PreviewListener {

   void actionOccured(PdfBasicAction action);

}
