package com.ixleza.imaging.memory;

/**
 * The memory one owner holds, as a {@link MemoryEntryCollection} keeps it.
 */
class MemoryEntry {
    private final long size;

    MemoryEntry(MemoryEntryCollection collection, Object owner, long size) {
        this.size = size;
    }

    long getSize() {
        return size;
    }
}
