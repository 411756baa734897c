package ch.abacus.hotdog.lib.ui.thumbnail;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTable;

/**
 *
 * The thumbnail table (extends the basic implementation in several ways).
 *
 */
@SuppressWarnings("serial")
public class PdfThumbnailTable extends JTable implements PdfThumbnailTableProvider {

    /**
     * Ermittelt die erste sichtbare Zeile im JTable
     * @return Der Index der ersten sichtbaren Zeile
     */
    public int getTopVisibleRow () {
        // rowAtPoint returns -1 when the point lies outside every row.
        return rowAtPoint(getVisibleRect().getLocation());
    }

    /**
     * Ermittelt die letzte sichtbare Zeile im JTable
     * @return Der Index der letzten sichtbaren Zeile
     */
    public int getBottomVisibleRow () {
        Rectangle visibleRect = getVisibleRect();
        Point p = visibleRect.getLocation();
        // This is the bottom-right corner of the visible area. Below the last row it gives -1,
        // which removeInvalidItems treats as the row count.
        p.translate((int)visibleRect.getWidth(), (int)visibleRect.getHeight());
        return rowAtPoint(p);
    }

}
