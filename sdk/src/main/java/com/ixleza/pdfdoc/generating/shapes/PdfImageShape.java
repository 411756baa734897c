/*
 * Places a named image resource on a page, with its lower left corner at the current location and
 * its width and height taken from the size. Only the size's width and height are used; its left
 * and bottom are ignored.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.Serializable;

/**
 * An image resource of the document, placed with its lower left corner at a location in a given size.
 */
public class PdfImageShape implements PdfRenderable, Serializable {
    private static final long serialVersionUID = 1L;

    private final String imageName;
    private final PdfBounds size;
    /**
     * Starts at (0, 0), so a shape whose location is never set draws at the origin.
     */
    private PdfPoint location = new PdfPoint(0, 0);
    private String name;

    public PdfImageShape(String imageName, PdfBounds size) {
        this.imageName = imageName;
        this.size = size;
    }

    public final void setLocation(PdfPoint value) {
        location = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public void render(PdfPageRenderer renderer) {
        // Location (50, 700) with a 200 by 100 size gives bounds from x 50 to 250 and from y 700
        // to 800.
        renderer.getDrawingSurface().placeImage(imageName, null,
                new PdfBounds(location.getX(), location.getY(), size.getWidth(), size.getHeight()));
    }
}
