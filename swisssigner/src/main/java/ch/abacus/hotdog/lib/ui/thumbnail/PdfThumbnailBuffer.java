package ch.abacus.hotdog.lib.ui.thumbnail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

import javax.swing.Icon;

/**
 *
 * A consistent application bufferselement for use in the preview panel for function like
 * listing the thumbnails on the preview panel.
 *
 */
public class PdfThumbnailBuffer {

    /**
     * Holds 0-based row indices that are waiting to be rendered.
     */
    private final PdfThumbnailQueue queue = new PdfThumbnailQueue();
    private PdfThumbnailTableProvider table;
    private final List<PdfThumbnailPaintListener> listeners = new ArrayList<PdfThumbnailPaintListener> ();
    /**
     * Keys are boxed row indices. Entries outside the visible rows are dropped by removeInvalidItems,
     * so an icon may disappear; the model then shows the placeholder and enqueues the row
     * again.
     */
    private final Map<Integer, Icon> iconMap = new HashMap<Integer, Icon>();

    /**
     * Constructor which accepts the thumbnail table.
     * @param table Table to operate with
     */
    public PdfThumbnailBuffer ( PdfThumbnailTableProvider table ) {
        this.table = table;
    }

    /**
     * Empties the buffer and the list of indices
     */
    public void clear () {
        // Map and queue are locked one after the other, so the clear is not atomic across both.
        synchronized ( iconMap ) {
            iconMap.clear();
        }

        synchronized ( queue ) {
            queue.clear();
        }
    }

    /**
     * Returns the next page in the list of image generation processing
     * @return The page index
     */
    public Integer dequeuePage () {
        return queue.dequeue();
    }

    /**
     * Enqueues a new page index for the image generation processing
     * @param page The page number
     */
    public void enqueuePage ( int page ) {
        queue.enqueue(page);
    }

    /**
     * Removes invalid index and Icon items from the data objects.
     */
    public void removeInvalidItems () {
        int top = table.getTopVisibleRow();
        int bottom = table.getBottomVisibleRow();
        // rowAtPoint yields -1 when the bottom-right corner lies below the last row. The window
        // then runs to the row count, e.g. 10 rows and top 7 keep rows 7..10.
        if (bottom == -1)
            bottom = table.getRowCount();
        if (bottom > table.getRowCount())
            bottom = table.getRowCount();

        synchronized ( queue ) {
            // The queue's list is edited in place under the queue's monitor. The loop runs
            // backwards so removals do not shift indices still to be visited.
            final List<Integer> currentList = queue.getInternalBuffer();
            for ( int  i = currentList.size() - 1; i >= 0; i-- )
                if ( currentList.get(i) < top || currentList.get(i) > bottom )
                    currentList.remove(i);
        }

        Integer page;
        synchronized ( iconMap ) {
            // Keys are copied first so that removing entries does not disturb iteration over the
            // key set.
            final List<Integer> pages = new ArrayList<Integer>();
            for ( Integer integer : iconMap.keySet() )
                pages.add(integer);
            for ( Iterator<Integer> i = pages.iterator(); i.hasNext(); )
                if ( (page = i.next()) < top || page > bottom )
                    iconMap.remove(page);
        }
     }

     /**
      * Adds a new image into the thumbnail preview buffer
      * @param page The page number of the current image
      * @param icon The image to add
      */
     public void addIcon ( int page, Icon icon ) {
         synchronized ( iconMap ) {
             iconMap.put(page, icon);
             // Listeners run on the adding thread while the iconMap lock is still held.
             firePaintListeners(page);
         }
     }

     /**
      * Gets the size of the buffer
      * @return The current size
      */
     public int size () {
         synchronized ( iconMap ) {
             return iconMap.size();
         }
     }

     /**
      * Gets a specific icon for the specified page number
      * @param page The page number to look up
      * @return The icon or null
      */
     public Icon getIcon ( int page ) {
         synchronized ( iconMap ) {
             return iconMap.get(page);
         }
     }

     /**
      * Informiert die Listeners, dass ein Paint erfolgt ist
      * @param page Die Seite, die erledigt wurde
      */
     private void firePaintListeners ( int page ) {
         synchronized ( listeners ) {
             for ( PdfThumbnailPaintListener listener : listeners )
                 listener.iconPainted(page);
         }
     }

     /**
      * Adds a new paint listener to this buffer
      * @param listener The listener to add
      */
     public void addPaintListener ( PdfThumbnailPaintListener listener ) {
        synchronized ( listeners ) {
            if (!listeners.contains(listener))
                listeners.add(listener);
        }
     }

     /**
      * Removes a paint listener from this buffer
      * @param listener The listener to remove
      */
     public void removePaintListener ( PdfThumbnailPaintListener listener ) {
        synchronized ( listeners ) {
            listeners.remove(listener);
        }
     }
}
