package ch.abacus.hotdog.lib.ui.thumbnail;

/**
 *
 * Listener interface for paint activities in the PdfThumbnailBuffer.
 *
 */
public interface PdfThumbnailPaintListener {

    /**
     * Notification for painted icon in the model
     * @param page The page which has been painted
     */
    void iconPainted(int page);
}
