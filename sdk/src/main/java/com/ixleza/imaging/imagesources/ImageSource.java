package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.AtalaImage;

/**
 * A sequence of images handed out one at a time: each acquired image is given back with
 * {@link #release(AtalaImage)} when the caller is done with it.
 */
public abstract class ImageSource {
    private int next;

    /** @return whether another image follows */
    public boolean hasMoreImages() {
        return !getTotalImagesKnown() || next < getTotalImages();
    }

    /** @return the next image, or null when there is none */
    public AtalaImage acquireNext() {
        AtalaImage image = lowLevelAcquire(next);
        if (image != null)
            next++;
        return image;
    }

    public void release(AtalaImage image) {
        lowLevelRelease(image);
    }

    public abstract boolean getTotalImagesKnown();

    public abstract int getTotalImages();

    /** @return the image at the index, or null past the last */
    protected abstract AtalaImage lowLevelAcquire(int index);

    protected void lowLevelRelease(AtalaImage image) {
    }
}
