/*
 * Pairs a BufferedImage with the one Graphics2D made for it in the constructor. Every getGraphics
 * call returns that same object, so transform and colour changes made while rendering carry over
 * to later calls.
 */
package com.ixleza.annotate.renderer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Where annotations are drawn: the graphics of a BufferedImage.
 */
public class BufferedImageRenderEnvironment {
    private final BufferedImage image;
    private final Graphics2D graphics;

    public BufferedImageRenderEnvironment(BufferedImage image) {
        this.image = image;
        this.graphics = image.createGraphics();
    }

    public BufferedImage getImage() {
        return image;
    }

    public Graphics2D getGraphics() {
        return graphics;
    }
}
