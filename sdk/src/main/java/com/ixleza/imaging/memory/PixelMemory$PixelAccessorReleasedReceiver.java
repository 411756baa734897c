/*
 * Holds the pixel memory an accessor was created from; release does nothing in this class.
 */
package com.ixleza.imaging.memory;

public class PixelMemory$PixelAccessorReleasedReceiver {
    final PixelMemory memory;

    public PixelMemory$PixelAccessorReleasedReceiver(PixelMemory memory) {
        this.memory = memory;
    }

    public void release(PixelAccessor accessor) throws PixelMemoryException {
    }
}
