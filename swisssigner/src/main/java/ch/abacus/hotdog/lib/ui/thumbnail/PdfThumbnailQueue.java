package ch.abacus.hotdog.lib.ui.thumbnail;

import ch.abacus.lib.util.report.Queue;

import java.util.List;

/**
 *
 * A queue, which enlarges the basic functionality with extra methods for inner
 * acces through trustworthy classes.
 *
 */
public class PdfThumbnailQueue extends Queue <Integer> {

    /*
     * (non-Javadoc)
     * @see ch.abacus.lib.util.report.Queue#getInternalBuffer()
     */
    public synchronized List <Integer> getInternalBuffer () {
        // Synchronized on the queue, like the synchronized(queue) blocks in PdfThumbnailBuffer.
        // Callers hold that lock while they use the list.
        return super.getInternalBuffer();
    }
}
