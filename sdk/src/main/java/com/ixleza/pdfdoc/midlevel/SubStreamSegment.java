package com.ixleza.pdfdoc.midlevel;

import javax.imageio.stream.ImageInputStream;

/**
 * A range of a stream (start and length).
 */
public class SubStreamSegment {
    final ImageInputStream stream;
    final long start;
    final int length;

    public SubStreamSegment(ImageInputStream stream, long start, int length) {
        this.stream = stream;
        this.start = start;
        this.length = length;
    }
}
