package com.ixleza.imaging.codec;

/**
 * One scanline that a codec reads or writes: its row and its bytes.
 */
public class ScanlineEvent {
    private final int y;
    private final byte[] data;

    public ScanlineEvent(int y, byte[] data) {
        this.y = y;
        this.data = data;
    }

    /** @return the row, from 0 at the top */
    public int getY() {
        return y;
    }

    /** @return the scanline's bytes in the codec's layout */
    public byte[] getData() {
        return data;
    }
}
