/*
 * Declares read access to page boxes and rotation, each for the current page or for a given page,
 * plus the page count.
 */
package ch.abacus.lib.util.report.pdf;

import java.awt.Rectangle;

public interface PdfPageInformationInterface {

   public Rectangle getMediaBox();

   public Rectangle getMediaBox(int page);

   public Rectangle getCropBox();

   public Rectangle getCropBox(int page);

   public int getRotation();

   public int getRotation(int page);

   public int getPageCount();

}
