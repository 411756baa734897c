package ch.abacus.hotdog.lib.ui.thumbnail;

/**
 * Lets PdfThumbnailBuffer ask for the visible row range without depending on JTable. Row indices
 * are 0-based.
 */
public interface PdfThumbnailTableProvider{

    /**
     * Gets the first visible row index
     * @return The index
     */
    int getTopVisibleRow();

    /**
     * Gets the last visible row index
     * @return The index
     */
    int getBottomVisibleRow();

    /**
     * Gets the row count in the table
     * @return The row count
     */
    int getRowCount();
}
