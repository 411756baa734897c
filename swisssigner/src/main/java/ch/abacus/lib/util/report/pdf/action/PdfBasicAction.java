package ch.abacus.lib.util.report.pdf.action;

import ch.abacus.lib.util.report.pdf.PdfActionType;

/**
 * Base of all viewer events passed to the PreviewListeners: the kind of event and an optional payload.
 */
public class PdfBasicAction {

   private final PdfActionType action;
   private Object data;

   public PdfBasicAction(PdfActionType action) {
      this.action = action;
   }

   public PdfActionType getAction() {
      return action;
   }

   public Object getData() {
      return data;
   }

   public void setData(Object data) {
      this.data = data;
   }
}
