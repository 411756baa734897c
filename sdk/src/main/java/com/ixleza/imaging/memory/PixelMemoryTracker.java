/*
 * Keeps one process-wide record of pixel memory by owner, with the running total and its peak, and
 * reports each allocation or release to listeners as an event with the new totals and the signed
 * change. Updates happen under the tracker's lock, and listeners are called after the lock is let
 * go.
 */
package com.ixleza.imaging.memory;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the pixel memory in use and tells the registered listeners of each change.
 */
public final class PixelMemoryTracker {
    private static final PixelMemoryTracker memory = new PixelMemoryTracker();
    private final MemoryEntryCollection entries = new MemoryEntryCollection();
    /**
     * Copy-on-write lets listeners be added or removed while an event is being delivered.
     */
    private final CopyOnWriteArrayList<MemoryUseEventListener> listeners =
            new CopyOnWriteArrayList<MemoryUseEventListener>();
    private long memoryInUse;
    private long highWatermark;

    private PixelMemoryTracker() {
    }

    public static PixelMemoryTracker getMemory() {
        return memory;
    }

    public void addMemoryUseEventListener(MemoryUseEventListener listener) {
        listeners.add(listener);
    }

    public void removeMemoryUseEventListener(MemoryUseEventListener listener) {
        listeners.remove(listener);
    }

    public void memoryAllocated(Object owner, long size) {
        MemoryUseEvent event;
        synchronized (this) {
            entries.add(owner, size);
            memoryInUse += size;
            // The peak never drops: allocating 100 and then 50 and then freeing the 100 leaves 50
            // in use and a peak of 150.
            highWatermark = Math.max(highWatermark, memoryInUse);
            event = new MemoryUseEvent(this, memoryInUse, highWatermark, size);
        }
        // The event is fired outside the lock, so slow listeners don't hold up other threads'
        // updates.
        fire(event);
    }

    public void memoryFreed(Object owner) {
        MemoryUseEvent event;
        synchronized (this) {
            long size = entries.removeEntry(owner);
            memoryInUse -= size;
            event = new MemoryUseEvent(this, memoryInUse, highWatermark, -size);
        }
        fire(event);
    }

    private void fire(MemoryUseEvent event) {
        for (MemoryUseEventListener listener : listeners)
            listener.memoryUseEventOccurred(event);
    }
}
