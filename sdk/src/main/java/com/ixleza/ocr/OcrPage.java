/*
 * Describes a recognized page by its pixel size and resolution, taken either from its image or
 * given directly. Its region list starts empty and is filled by callers through getRegions.
 */
package com.ixleza.ocr;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;

import java.util.ArrayList;
import java.util.List;

/**
 * A recognized page: its size, resolution, image (where known) and regions.
 */
public class OcrPage {
    private final int width;
    private final int height;
    private final Dpi resolution;
    private final AtalaImage image;
    private final List<OcrRegion> regions = new ArrayList<OcrRegion>();

    /**
     * Width, height and the resolution reference are read from the image once, here.
     */
    public OcrPage(AtalaImage image) {
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.resolution = image.getResolution();
        this.image = image;
    }

    /**
     * A page built this way has no image; getImage gives null.
     */
    public OcrPage(int width, int height, Dpi resolution) {
        this.width = width;
        this.height = height;
        this.resolution = resolution;
        this.image = null;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Dpi getResolution() {
        return resolution;
    }

    public AtalaImage getImage() {
        return image;
    }

    public List<OcrRegion> getRegions() {
        return regions;
    }
}
