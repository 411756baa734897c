/*
 * Draws annotations into the graphics of a render environment. renderAnnotation walks layers
 * recursively, and for any other annotation it sets up its transform, rotation and mirroring on
 * the shared Graphics2D. It then draws the shape through draw and the caption through drawText,
 * and restores the previous transform afterwards. Colour, stroke and font stay as the last drawing
 * set them, and each helper sets what it needs before it draws.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.AnnotationFont;
import com.ixleza.annotate.AnnotationPen;
import com.ixleza.annotate.LayerData;
import com.ixleza.annotate.RubberStampData;
import com.ixleza.annotate.TextData;
import com.ixleza.imaging.Color;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Draws annotations: a layer's items in order; text and rubber stamp annotations as their
 * fill, outline and centred text; others as their outlined rectangle. Each is drawn in its
 * transform, rotated about its centre and mirrored as it says.
 */
public class AnnotationRenderingEngine {

    public void renderAnnotation(AnnotationData data, BufferedImageRenderEnvironment environment) {
        Graphics2D g = environment.getGraphics();
        if (data instanceof LayerData) {
            // A layer's own location, transform and rotation are not applied; its items draw in
            // the current transform.
            for (AnnotationData item : ((LayerData) data).getItems())
                renderAnnotation(item, environment);
            return;
        }
        Rectangle2D.Double rect = new Rectangle2D.Double(data.getLocation().getX(), data.getLocation().getY(),
                data.getWidth(), data.getHeight());
        AffineTransform saved = g.getTransform();
        // In the order these are applied, the last step acts first on points: mirror about the
        // centre, then rotate about it, then apply the annotation's transform, the same order
        // getBounds uses.
        g.transform(data.getTransform());
        g.rotate(Math.toRadians(data.getRotation()), rect.getCenterX(), rect.getCenterY());
        if (data.isMirroredHorizontally() || data.isMirroredVertically()) {
            g.translate(rect.getCenterX(), rect.getCenterY());
            // A horizontal mirror negates y and a vertical one negates x; translating to the
            // centre and back keeps the flipped rectangle in place.
            g.scale(data.isMirroredVertically() ? -1 : 1, data.isMirroredHorizontally() ? -1 : 1);
            g.translate(-rect.getCenterX(), -rect.getCenterY());
        }
        try {
            if (data instanceof TextData) {
                TextData text = (TextData) data;
                draw(g, rect, text.getFill(), text.getOutline());
                drawText(g, rect, text.getText(), text.getFont(), text.getFontBrush());
            } else if (data instanceof RubberStampData) {
                RubberStampData stamp = (RubberStampData) data;
                // RoundRectangle2D takes the arc's width and height, so a corner radius of 5
                // becomes arcs of 10.
                double r = stamp.getCornerRadius() * 2;
                draw(g, new RoundRectangle2D.Double(rect.x, rect.y, rect.width, rect.height, r, r), stamp.getFill(),
                        stamp.getOutline());
                drawText(g, rect, stamp.getText(), stamp.getFont(), stamp.getFontBrush());
            } else {
                // Other annotation types show only a black outline of their rectangle, 1 unit
                // wide.
                draw(g, rect, null, null);
            }
        } finally {
            // Restores the transform even if drawing fails, so the next annotation starts from the
            // caller's transform.
            g.setTransform(saved);
        }
    }

    private static void draw(Graphics2D g, Shape shape, AnnotationBrush fill, AnnotationPen outline) {
        if (fill != null) {
            g.setColor(awt(fill.getColor()));
            g.fill(shape);
        }
        // Without a pen the outline is still drawn, black and 1 unit wide; without a brush the
        // fill is skipped.
        g.setColor(outline != null ? awt(outline.getColor()) : java.awt.Color.BLACK);
        g.setStroke(new BasicStroke(outline != null ? outline.getWidth() : 1));
        g.draw(shape);
    }

    private static void drawText(Graphics2D g, Rectangle2D rect, String text, AnnotationFont font,
            AnnotationBrush brush) {
        // Nothing is drawn for missing or empty text or for a missing font.
        if (text == null || text.length() == 0 || font == null)
            return;
        int style = (font.getBold() ? Font.BOLD : 0) | (font.getItalic() ? Font.ITALIC : 0);
        g.setFont(new Font(font.getName(), style, 1).deriveFont(font.getSize()));
        g.setColor(brush != null ? awt(brush.getColor()) : java.awt.Color.BLACK);
        FontMetrics metrics = g.getFontMetrics();
        // Centres the text: the baseline sits (ascent - descent)/2 below the centre, so with
        // ascent 12 and descent 4 the glyphs span from 8 above the centre to 8 below it.
        g.drawString(text, (float) (rect.getCenterX() - metrics.stringWidth(text) / 2.0),
                (float) (rect.getCenterY() + (metrics.getAscent() - metrics.getDescent()) / 2.0));
    }

    private static java.awt.Color awt(Color color) {
        // Keeps the colour's alpha, so translucent brushes and pens blend with what lies beneath.
        return new java.awt.Color(color.getR(), color.getG(), color.getB(), color.getA());
    }
}
