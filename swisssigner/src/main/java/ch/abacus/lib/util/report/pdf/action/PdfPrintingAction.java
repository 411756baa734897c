/*
 * Action fixed to the Printing type that pairs the inherited page with a maxPages count, both
 * passed unchanged from PdfNotifier.printing.
 */
package ch.abacus.lib.util.report.pdf.action;

import ch.abacus.lib.util.report.pdf.PdfActionType;

public class PdfPrintingAction extends PdfAction {

   private int maxPages;

   public PdfPrintingAction(int page, int maxPages) {
      super(page, PdfActionType.Printing);
      this.maxPages = maxPages;
   }

   public int getMaxPages() {
      return maxPages;
   }

}
