package com.ixleza.pdfdoc.repair;

/**
 * A range of a stream's bytes, from its start to the furthest position it was extended to.
 */
public class StreamRange {
    private final long start;
    private long end;

    public StreamRange(long start) {
        this.start = start;
        this.end = start;
    }

    public void extendTo(long position) {
        if (position > end)
            end = position;
    }

    public long getStart() {
        return start;
    }

    public long getLength() {
        return end - start;
    }
}
