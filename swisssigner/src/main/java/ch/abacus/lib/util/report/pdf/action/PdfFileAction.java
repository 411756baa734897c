/*
 * Carries the document object and password alongside the action type. PdfNotifier sends it for
 * Opening and Opened, and PdfPasswordCheckedAction extends it.
 */
package ch.abacus.lib.util.report.pdf.action;

import ch.abacus.lib.util.report.pdf.PdfActionType;

public class PdfFileAction extends PdfBasicAction {

   private Object document;

   private String password;

   public PdfFileAction(PdfActionType action, Object document, String password) {
      super(action);
      this.password = password;
      this.document = document;
   }

   public Object getDocument() {
      return document;
   }

   public String getPassword() {
      return password;
   }

}
