/*
 * Page-bound action naming a stack entry. PdfNotifier uses it for both StackAdded and
 * StackRemoved, passing a file name for removals.
 */
package ch.abacus.lib.util.report.pdf.action;

import ch.abacus.lib.util.report.pdf.PdfActionType;

public class PdfStackChangedAction extends PdfAction {

   private String stackItem;

   public PdfStackChangedAction(int page, PdfActionType action, String stackItem) {
      super(page, action);
      this.stackItem = stackItem;
   }

   public String getStackItem() {
      return stackItem;
   }

}
