/*
 * Declares zoom stepping, reading and setting the zoom, a scale factor and a validity check, plus
 * shared zoom constants.
 */
package ch.abacus.lib.util.report.pdf;

import edu.umd.cs.findbugs.annotations.SuppressWarnings;

public interface PdfZoomInterface {

   public static final int ZOOM_100 = 100;

   /**
    * The negative values set fit-to-page (-1) and fit-to-width (-2) apart from ordinary zoom
    * values such as ZOOM_100.
    */
   public static final int ZOOM_FIT_TO_PAGE = -1;

   public static final int ZOOM_FIT_TO_WIDTH = -2;

   /**
    * Interface fields are implicitly final, so the array reference is fixed but any code can still
    * change its entries; this is what the FindBugs suppression acknowledges.
    */
   @SuppressWarnings(value = "MS_MUTABLE_ARRAY", justification = "need this later")
   public static String[] zoomFactors = { "10", "25", "50", "75", "90", "100", "125", "150", "200", "300", "400", "800", "1600" };

   boolean zoomIn();

   boolean zoomOut();

   int getZoom();

   void setZoom(int zoom);

   float getScaling();

   boolean validZoom(boolean useMinimalZoom);

}
