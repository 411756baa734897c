/*
 * Combines the navigation, zoom, selection, forms and file contracts into one preview type, and
 * adds view and interaction modes, viewport, cursor and property control.
 */
package ch.abacus.lib.util.report.pdf;

import java.awt.Rectangle;

public interface PdfPreviewInterface extends PdfPageNavigationInterface, PdfZoomInterface, PdfSelectionInterface, PdfFormsInterface,
      PdfFileInterface {

   void setViewMode(ViewMode mode);

   ViewMode getViewMode();

   void setInteractionMode(InteractionMode mode);

   InteractionMode getInteractionMode();

   void setViewPort(int x, int y, int width);

   void setCanCopy(boolean canCopy);

   boolean hitTest(Rectangle rectangle);

   void scrollToRectangle(Rectangle rect);

   void waitCursor();

   void handCursor();

   void defaultCursor();

   /**
    * Properties are keyed by PdfProperty, and their values are untyped Object, so each key's value
    * type must match between setter and getter.
    */
   Object getProperty(PdfProperty publishedProperty);

   void setProperty(PdfProperty publishedProperty, Object value);

}
