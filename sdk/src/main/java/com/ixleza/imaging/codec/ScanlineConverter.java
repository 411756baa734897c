package com.ixleza.imaging.codec;

/**
 * Turns a scanline of a codec's layout into the layout of the image's pixel format; a
 * converter given a next one hands the converted line on to it.
 */
public abstract class ScanlineConverter {
    private final ScanlineConverter next;

    protected ScanlineConverter(ScanlineConverter next) {
        this.next = next;
    }

    /** Converts the source line into the destination line. */
    public final void convert(byte[] source, byte[] destination) {
        convertScanline(source, destination);
        if (next != null)
            next.convert(destination, destination);
    }

    protected abstract void convertScanline(byte[] source, byte[] destination);
}
