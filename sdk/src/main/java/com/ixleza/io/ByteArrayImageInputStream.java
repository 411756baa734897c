/*
 * Serves reads from a fixed byte array; position, marks and seeking come from
 * ImageInputStreamImpl's streamPos, and length is the array's size.
 */
package com.ixleza.io;

import java.io.IOException;

import javax.imageio.stream.ImageInputStreamImpl;

/**
 * An image input stream over a byte array.
 */
public class ByteArrayImageInputStream extends ImageInputStreamImpl {
    private final byte[] data;

    public ByteArrayImageInputStream(byte[] data) {
        this.data = data;
    }

    @Override
    public int read() throws IOException {
        checkClosed();
        // A byte read discards any partial bit position left by readBits.
        bitOffset = 0;
        if (streamPos >= data.length)
            return -1;
        return data[(int) streamPos++] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        checkClosed();
        bitOffset = 0;
        if (len == 0)
            return 0;
        if (streamPos >= data.length)
            return -1;
        // Copies at most the bytes left: with 10 bytes, position 8 and len 5, it copies 2 and
        // returns 2.
        int n = (int) Math.min(len, data.length - streamPos);
        System.arraycopy(data, (int) streamPos, b, off, n);
        streamPos += n;
        return n;
    }

    @Override
    public long length() {
        return data.length;
    }
}
