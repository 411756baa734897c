/*
 * Presents the bytes from start to start + length of another image input stream as a stream of its
 * own whose positions begin at zero. Each read first seeks the underlying stream to start plus
 * this stream's streamPos, so moving the underlying stream between reads doesn't change what is
 * read here.
 */
package com.ixleza.pdfdoc.midlevel;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageInputStreamImpl;

/**
 * A range of a stream (start and length), read as a stream of its own (e.g. the data chunk of a WAV file).
 */
public class SubStreamSegment extends ImageInputStreamImpl {
    final ImageInputStream stream;
    final long start;
    final int length;

    public SubStreamSegment(ImageInputStream stream, long start, int length) {
        this.stream = stream;
        this.start = start;
        this.length = length;
    }

    @Override
    public int read() throws IOException {
        // Past the segment's end both reads return -1, even when the underlying stream has more
        // bytes.
        if (streamPos >= length)
            return -1;
        // Byte reads begin on a byte boundary, so any bit position left by bit reads is cleared.
        bitOffset = 0;
        stream.seek(start + streamPos);
        int b = stream.read();
        if (b >= 0)
            streamPos++;
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (streamPos >= length)
            return -1;
        bitOffset = 0;
        stream.seek(start + streamPos);
        // The request is cut to what is left of the segment; example: length 100, streamPos 90 and
        // len 64 read at most 10 bytes.
        int n = stream.read(b, off, (int) Math.min(len, length - streamPos));
        if (n > 0)
            streamPos += n;
        return n;
    }

    @Override
    public long length() {
        return length;
    }
}
