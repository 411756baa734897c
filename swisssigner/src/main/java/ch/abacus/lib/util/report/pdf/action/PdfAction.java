/*
 * Adds a page number to the basic action and is the base for the link, zoom, selection, stack and
 * printing actions.
 */
package ch.abacus.lib.util.report.pdf.action;

import ch.abacus.lib.util.report.pdf.PdfActionType;

public class PdfAction extends PdfBasicAction {

   private int page;

   public PdfAction(int page, PdfActionType action) {
      super(action);
      this.page = page;
   }

   public int getPage() {
      return page;
   }

}
