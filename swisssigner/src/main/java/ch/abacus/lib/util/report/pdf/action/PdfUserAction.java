/*
 * Action fixed to the UserAction type, whose arbitrary payload is stored through the inherited
 * setData.
 */
package ch.abacus.lib.util.report.pdf.action;

import ch.abacus.lib.util.report.pdf.PdfActionType;

public class PdfUserAction extends PdfBasicAction {

   public PdfUserAction(Object data) {
      super(PdfActionType.UserAction);
      setData(data);
   }
}
