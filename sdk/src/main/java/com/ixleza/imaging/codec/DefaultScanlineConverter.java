package com.ixleza.imaging.codec;

/**
 * Copies scanlines whose layout is already that of the pixel format.
 */
public class DefaultScanlineConverter extends ScanlineConverter {

    public DefaultScanlineConverter(ScanlineConverter next) {
        super(next);
    }

    @Override
    protected void convertScanline(byte[] source, byte[] destination) {
        if (source != destination)
            System.arraycopy(source, 0, destination, 0, Math.min(source.length, destination.length));
    }
}
