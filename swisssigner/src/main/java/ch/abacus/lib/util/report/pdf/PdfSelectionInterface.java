/*
 * Declares text-selection operations: reading and copying the selection, selecting all or none,
 * and highlighting a page area.
 */
package ch.abacus.lib.util.report.pdf;

import java.awt.Rectangle;

public interface PdfSelectionInterface {

   boolean canCopy();

   String getSelection();

   void selectAll(boolean canCopy);

   void clearSelection();

   boolean hasSelectAll();

   void highlightArea(int page, Rectangle area);

}
