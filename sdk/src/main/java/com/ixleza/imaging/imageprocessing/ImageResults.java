package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;

/**
 * What an image command gives: its result image.
 */
public class ImageResults {
    private final AtalaImage image;

    public ImageResults(AtalaImage image) {
        this.image = image;
    }

    public AtalaImage getImage() {
        return image;
    }
}
