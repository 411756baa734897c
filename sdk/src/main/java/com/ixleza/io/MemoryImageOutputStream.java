/*
 * Keeps written bytes in a growable array that reads and writes share through streamPos, so a
 * caller can write, seek back, then read or overwrite. length is the highest position written, not
 * the array size; toArray and reads stop there.
 */
package com.ixleza.io;

import java.io.IOException;
import java.util.Arrays;

import javax.imageio.stream.ImageOutputStreamImpl;

/**
 * An image output stream that keeps what is written in memory; it can be read back and
 * written over after a seek.
 */
public class MemoryImageOutputStream extends ImageOutputStreamImpl {
    /**
     * Starts at 1024 bytes; ensure grows it before each write.
     */
    private byte[] data = new byte[1024];
    private int length;

    public MemoryImageOutputStream() {
    }

    @Override
    public void write(int b) throws IOException {
        checkClosed();
        // Writes out any bits still pending from writeBits before whole bytes are written.
        flushBits();
        ensure(streamPos + 1);
        data[(int) streamPos++] = (byte) b;
        // Overwriting after a seek back never shrinks length; it only grows when a write passes
        // the old end.
        length = Math.max(length, (int) streamPos);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        checkClosed();
        flushBits();
        ensure(streamPos + len);
        System.arraycopy(b, off, data, (int) streamPos, len);
        streamPos += len;
        length = Math.max(length, (int) streamPos);
    }

    @Override
    public int read() throws IOException {
        checkClosed();
        bitOffset = 0;
        return streamPos < length ? data[(int) streamPos++] & 0xff : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        checkClosed();
        bitOffset = 0;
        if (len == 0)
            return 0;
        if (streamPos >= length)
            return -1;
        int n = (int) Math.min(len, length - streamPos);
        System.arraycopy(data, (int) streamPos, b, off, n);
        streamPos += n;
        return n;
    }

    @Override
    public long length() {
        return length;
    }

    /** @return a copy of all bytes written */
    public byte[] toArray() {
        return Arrays.copyOf(data, length);
    }

    /**
     * Grows to the larger of the needed size and twice the current size. Writing 1 byte at
     * position 1024 gives 2048; writing 3000 bytes at 0 gives 3000.
     */
    private void ensure(long size) {
        if (size > data.length)
            data = Arrays.copyOf(data, (int) Math.max(size, 2L * data.length));
    }
}
