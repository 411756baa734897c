/*
 * File action whose type is fixed to PasswordChecked and which adds the OpenResult of the check.
 * PdfNotifier passes the checked content in as the document.
 */
package ch.abacus.lib.util.report.pdf.action;

import ch.abacus.lib.util.report.pdf.OpenResult;
import ch.abacus.lib.util.report.pdf.PdfActionType;

public class PdfPasswordCheckedAction extends PdfFileAction {

   private OpenResult openResult;

   public PdfPasswordCheckedAction(OpenResult openResult, Object document, String password) {
      super(PdfActionType.PasswordChecked, document, password);
      this.openResult = openResult;
   }

   public OpenResult getOpenResult() {
      return openResult;
   }

}
