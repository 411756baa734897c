/*
 * One slot of a PDF cross-reference table, holding object id, generation, byte offset, free flag
 * and the object it currently maps to. Replacing the object through setObj notifies every
 * registered XrefObjChangedListener with the old and new values, which lets an owning section keep
 * its lookup index in step. Subclasses override the stream id and stream-entry checks for entries
 * held inside object streams.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import javax.swing.event.EventListenerList;

@AtalaInternal
public class XrefEntry
{
    /**
     * -1 marks an entry whose position is not yet known, as isUnwritten tests.
     */
    private long offset;
    private boolean free;
    private int generation;
    private int id;
    PdfObject obj;
    /**
     * Holds listeners as class/listener pairs; fireMLPdfXrefObjChanged relies on that layout.
     */
    private EventListenerList listeners = new EventListenerList();
    
    /**
     * Chosen over the int overload when offset is a long: the entry starts in use. Example: new
     * XrefEntry(5, 0L, 0) is in use.
     */
    public XrefEntry(int id, long offset, int generation)
    {
        this.free = false;
        this.offset = offset;
        this.generation = generation;
        this.id = id;
    }

    /**
     * Chosen when offset is an int: the entry starts free. Example: new XrefEntry(5, 0, 0) is
     * free, unlike the same call with 0L.
     */
    public XrefEntry(int id, int offset, int generation)
    {
        this.free = true;
        this.offset = offset;
        this.generation = generation;
        this.id = id;
    }

    public final boolean isUnwritten()
    {
        return this.offset == -1L;
    }

    /**
     * Walks the pair list from the end in steps of two, so the most recently added listener is
     * called first; with no listeners i starts at -2 and the loop returns at once.
     */
    protected void fireMLPdfXrefObjChanged(XrefObjChangedEvent event) {
        Object[] listenerArray = this.listeners.getListenerList();
        int i = listenerArray.length - 2;
        do {
            if (i < 0) {
                return;
            }
            if (listenerArray[i] == XrefObjChangedListener.class) {
                ((XrefObjChangedListener)listenerArray[i + 1]).mLPdfXrefObjChangedEventOccurred(event);
            }
            i -= 2;
        } while (true);
    }

    public final void addMLPdfXrefObjChangedListener(XrefObjChangedListener listener) {
        this.listeners.add(XrefObjChangedListener.class, listener);
    }

    public final void removeMLPdfXrefObjChangedListener(XrefObjChangedListener listener) {
        this.listeners.remove(XrefObjChangedListener.class, listener);
    }

    protected void onObjChanged(PdfObject oldValue, PdfObject newValue) {
    	this.fireMLPdfXrefObjChanged(new XrefObjChangedEvent(this, oldValue, newValue));
    }

    public final long getOffset()
    {
        return this.offset;
    }
    public final void setOffset(long offset) {
        this.offset = offset;
    }
    public final int getID() {
        return this.id;
    }
    public final void setID(int id) {
        this.id = id;
    }
    public final int getGeneration() {
        return this.generation;
    }
    public final void setGeneration(int generation) {
        this.generation = generation;
    }
    public final boolean getIsFree() {
        return this.free;
    }
    public final void setIsFree(boolean free) {
        this.free = free;
    }
    public final PdfObject getObj() {
        return this.obj;
    }
    /**
     * Notifies even when the new object is the same as the old; the adapter in this package
     * ignores such events.
     */
    public final void setObj(PdfObject obj) {
        PdfObject tOldValue = this.obj;
        this.obj = obj;
        this.onObjChanged(tOldValue, obj);
    }

    /**
     * -1 means the entry is not inside an object stream; StreamXrefEntry overrides this.
     */
    public int getStreamID() {
        return -1;
    }

    public boolean isStreamEntry() {
        return false;
    }
}
