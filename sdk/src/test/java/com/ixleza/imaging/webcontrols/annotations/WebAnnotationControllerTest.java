package com.ixleza.imaging.webcontrols.annotations;

import static org.junit.Assert.assertEquals;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.imaging.AtalaImage;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class WebAnnotationControllerTest {
    /** An annotation of no kind of its own: the engine draws its outlined rectangle. */
    static class Box extends AnnotationData {
        private static final long serialVersionUID = 1L;
    }

    @Test
    public void rendersTheAnnotationIntoAnImageOfItsSize() throws Exception {
        Box box = new Box();
        box.setLocation(new Point2D.Double(50, 40));
        box.setWidth(20);
        box.setHeight(10);

        AtalaImage image = new WebAnnotationController().createAnnotationImage(box);

        assertEquals(20, image.getWidth());
        assertEquals(10, image.getHeight());
        BufferedImage pixels = image.toBufferedImage();
        // the outline runs along the image's edges, the inside stays transparent
        assertEquals(0xff000000, pixels.getRGB(10, 0));
        assertEquals(0xff000000, pixels.getRGB(0, 5));
        assertEquals(0, pixels.getRGB(10, 5) >>> 24);
    }
}
