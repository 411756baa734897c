package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads the big-endian numbers of TrueType (and ICC) data, whatever byte order the stream is set to.
 * Each read gives false when the stream ends before the number is complete.
 */
public final class TrueTypeStreamReader {
    private TrueTypeStreamReader() {
    }

    public static boolean read(ImageInputStream in, short[] out) throws IOException {
        int hi = in.read();
        int lo = in.read();
        if ((hi | lo) < 0)
            return false;
        out[0] = (short) ((hi << 8) | lo);
        return true;
    }

    public static boolean read(ImageInputStream in, int[] out) throws IOException {
        short[] half = new short[1];
        if (!read(in, half))
            return false;
        int hi = half[0] & 0xffff;
        if (!read(in, half))
            return false;
        out[0] = (hi << 16) | (half[0] & 0xffff);
        return true;
    }

    /**
     * An unsigned 16-bit number, or -1 at the end of the stream.
     */
    static int readUShort(ImageInputStream in) throws IOException {
        short[] v = new short[1];
        return read(in, v) ? v[0] & 0xffff : -1;
    }

    /**
     * An unsigned 32-bit number, or -1 at the end of the stream.
     */
    static long readULong(ImageInputStream in) throws IOException {
        int[] v = new int[1];
        return read(in, v) ? v[0] & 0xffffffffL : -1;
    }
}
