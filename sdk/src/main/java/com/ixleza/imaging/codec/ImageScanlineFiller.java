/*
 * Acts as a decoder's scanline listener: for each event it asks the pixel accessor for that row's
 * pixel memory and lets the converter write the decoded bytes straight into it.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Stores each scanline a decoder reads into the image, through a converter.
 */
class ImageScanlineFiller implements ScanlineListener {
    private final AtalaImage image;
    private final PixelAccessor accessor;
    private final ScanlineConverter converter;

    ImageScanlineFiller(AtalaImage image, PixelAccessor accessor, ScanlineConverter converter,
            ProgressEventHandler eventHandler) {
        this.image = image;
        this.accessor = accessor;
        this.converter = converter;
    }

    @Override
    public void scanlineEventOccurred(ScanlineEvent evnt) {
        // Rows outside 0 to height - 1 are dropped before any scanline is acquired.
        if (evnt.getY() < 0 || evnt.getY() >= image.getHeight())
            return;
        converter.convert(evnt.getData(), accessor.acquireScanline(evnt.getY()));
    }
}
