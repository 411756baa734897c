package com.ixleza.imaging.codec.tiff;

/**
 * A number of a TIFF field, copied to and from bytes in a {@link TiffByteOrder}.
 */
public abstract class TiffNumber extends Number {
    private static final long serialVersionUID = 1L;

    /** @return the bytes the number takes in a file */
    public abstract int getSizeInBytes();

    protected abstract void llCopyBytes(UByteArray bytes, TiffByteOrder order, int offset);

    /** Copies the number into the array at the offset; @return the offset after it */
    public int copyBytes(UByteArray bytes, TiffByteOrder order, int offset) {
        llCopyBytes(bytes, order, offset);
        return offset + getSizeInBytes();
    }

    /** @return the value of count bytes of data at the offset, in the byte order */
    protected static long readValue(TiffNumber number, byte[] data, int offset, int count, TiffByteOrder order) {
        long value = 0;
        for (int i = 0; i < count; i++) {
            int b = data[offset + (order == TiffByteOrder.MAC ? i : count - 1 - i)] & 0xff;
            value = value << 8 | b;
        }
        return value;
    }
}
