/*
 * Answers an encoder's scanline requests by copying the row named in each event into the event's
 * buffer, through an accessor the caller supplies and this class never disposes.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Fills each scanline an encoder asks for with the image's row.
 */
class EncodeScanlineListener implements ScanlineListener {
    private final AtalaImage image;
    private final PixelAccessor accessor;

    EncodeScanlineListener(AtalaImage image, PixelAccessor accessor, ProgressEventHandler eventHandler) {
        this.image = image;
        this.accessor = accessor;
    }

    @Override
    public void scanlineEventOccurred(ScanlineEvent evnt) {
        // Rows outside the image are ignored, leaving the event's buffer as it came.
        if (evnt.getY() >= 0 && evnt.getY() < image.getHeight())
            BmpEncoder.copyRowBytes(accessor.acquireScanline(evnt.getY()), evnt.getData());
    }
}
