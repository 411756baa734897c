/*
 * Checks SVG output helpers. SVGTextBlock reports itself as SVG and keeps its text, whichever
 * constructor is used. SVGImageUtilitiesOLD.applyTransformToImage flips or turns a two-coloured 10
 * by 10 image. Each image test reads one pixel from each half of the result.
 */
package org.jpedal.render.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.jpedal.objects.GraphicsState;
import org.junit.Test;

public class SvgOutputTest {
    @Test
    public void svgTextBlockIsMarkedSvgAndKeepsItsText() {
        final SVGTextBlock block = new SVGTextBlock("Hello", 10, new FontMapper(), 20, 1, 1, 0, 0, new Rectangle(), new float[3][3], 1, 1, 0, 5, 5, false);
        assertTrue(block.isSVG());
        assertEquals("Hello", block.text);
        assertTrue(new SVGTextBlock().isSVG());
    }

    @Test
    public void imageIsFlippedToPageCoordinates() {
        final BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = image.createGraphics();
        g.setColor(Color.BLUE);
        g.fillRect(0, 0, 10, 10);
        g.setColor(Color.RED);
        g.fillRect(0, 0, 10, 5);
        g.dispose();

        // The red top half ends up at the bottom, with y 8 red and y 1 blue. This is a vertical
        // flip from image rows, which count downward, to page coordinates, which count upward.
        final BufferedImage out = SVGImageUtilitiesOLD.applyTransformToImage(1, 0, false, image, 1, "img", new GraphicsState(), false, 10, 10, null, 1);
        assertEquals(Color.BLUE.getRGB(), out.getRGB(5, 1));
        assertEquals(Color.RED.getRGB(), out.getRGB(5, 8));
    }

    @Test
    public void quarterTurnedPageTurnsTheImage() {
        final BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = image.createGraphics();
        g.setColor(Color.BLUE);
        g.fillRect(0, 0, 10, 10);
        g.setColor(Color.RED);
        g.fillRect(0, 0, 5, 10); // left half
        g.dispose();

        // With 90 degrees and the true flag, the red left half ends up on top: y 1 is red and y 8
        // is blue.
        final BufferedImage out = SVGImageUtilitiesOLD.applyTransformToImage(1, 90, true, image, 0, "img", new GraphicsState(), false, 10, 10, null, 1);
        assertEquals(Color.RED.getRGB(), out.getRGB(5, 1)); // the left half is now on top
        assertEquals(Color.BLUE.getRGB(), out.getRGB(5, 8));
    }
}
