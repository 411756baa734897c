package ch.abacus.hotdog.lib.ui.thumbnail;

import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.lib.util.report.pdf.PdfPageNavigationInterface;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;

/**
 *
 * The new thumbnail model which is based on the PdfThumbnailBuffer instead
 * of a map. This model supports the blank images in the model as well as
 * it implements the methods of a normal table model.
 *
 */
public class PdfThumbnailModel2 extends AbstractTableModel {
    private int maxPages;
    private PdfThumbnailBuffer buffer;
    private Icon emptyIcon = ImageLoader.getImageIcon("thumbnailicon.png");

    public PdfThumbnailModel2 ( PdfPageNavigationInterface navigationInterface, PdfThumbnailBuffer buffer ) {
        // The row count is fixed when the model is built, so the panel builds a new model each
        // time rendering starts.
        this.maxPages = navigationInterface.getPageCount();
        this.buffer = buffer;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // The row index is the 0-based page index. A missing icon enqueues the row on every call
        // and shows the placeholder until the icon is rendered.
        Icon icon = buffer.getIcon(rowIndex);
        if ( icon == null ) {
            buffer.enqueuePage(rowIndex);
            return emptyIcon;
        }
        return icon;
    }

    public int getColumnCount() {
        return 1;
    }

    public int getRowCount() {
        return maxPages;
    }
}
