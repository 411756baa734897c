/*
 * ImageInputStream over a list of SubStreamSegments laid end to end. The constructor sums the
 * segments' lengths. Each read maps the current position to one segment by skipping whole
 * segments, then seeks that segment's stream and reads from it.
 */
package com.ixleza.pdfdoc.midlevel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStreamImpl;

/**
 * Reads stream ranges (SubStreamSegment) one after another as one stream, e.g. the signed byte ranges of a
 * file.
 */
public class SegmentedImageInputStream extends ImageInputStreamImpl {
    private final List<SubStreamSegment> segments = new ArrayList<SubStreamSegment>();
    private final long length;

    public SegmentedImageInputStream(List<?> segments) {
        long total = 0;
        for (Object segment : segments) {
            // Each element must be a SubStreamSegment; any other type throws ClassCastException.
            this.segments.add((SubStreamSegment) segment);
            total += ((SubStreamSegment) segment).length;
        }
        length = total;
    }

    @Override
    public long length() {
        return length;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) <= 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (streamPos >= length)
            return -1;
        bitOffset = 0;
        long skip = streamPos;
        for (SubStreamSegment segment : segments) {
            if (skip >= segment.length) {
                skip -= segment.length;
                continue;
            }
            // A read never crosses a segment boundary. With segments of 10 and 5 bytes and the
            // position at 8, a request for 6 returns 2, and the next read starts the second
            // segment.
            int n = (int) Math.min(len, segment.length - skip);
            segment.stream.seek(segment.start + skip);
            segment.stream.readFully(b, off, n);
            streamPos += n;
            return n;
        }
        return -1;
    }
}
