/*
 * Page-bound action carrying the zoom value passed to PdfNotifier.zoomChanged, together with the
 * preview's current page.
 */
package ch.abacus.lib.util.report.pdf.action;

import ch.abacus.lib.util.report.pdf.PdfActionType;

public class PdfZoomChangedAction extends PdfAction {

   private int zoom;

   public PdfZoomChangedAction(int page, PdfActionType type, int zoom) {
      super(page, type);
      this.zoom = zoom;
   }

   public int getZoom() {
      return zoom;
   }

}
