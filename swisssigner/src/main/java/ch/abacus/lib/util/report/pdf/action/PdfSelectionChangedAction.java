/*
 * Page-bound action carrying the selection Rectangle. The reference is kept as given, so any later
 * change to that rectangle by the sender shows through here.
 */
package ch.abacus.lib.util.report.pdf.action;

import ch.abacus.lib.util.report.pdf.PdfActionType;

import java.awt.Rectangle;

public class PdfSelectionChangedAction extends PdfAction {

   private Rectangle rectangle;

   public PdfSelectionChangedAction(int page, PdfActionType action, Rectangle rectangle) {
      super(page, action);
      this.rectangle = rectangle;
   }

   public Rectangle getRectangle() {
      return rectangle;
   }

}
