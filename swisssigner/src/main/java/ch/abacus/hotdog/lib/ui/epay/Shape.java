/*
 * Painted renderable that draws an outline rectangle, a filled rectangle, an oval or a line in one
 * color, at the pixel bounds DrawingPanel passes in, and restores the graphics color and stroke
 * afterwards.
 */
package ch.abacus.hotdog.lib.ui.epay;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

public class Shape extends AbstractRenderable {

    public enum Type {Rectangle, Circle, Line, FilledRectangle}

    private Type type;
    private Color color;
    private boolean bold;

    public Shape(Type type, boolean bold, Point location, Dimension size, Color color) {
        super(location, size);
        this.type = type;
        this.bold = bold;
        this.color = color;
    }

    public boolean isBold() {
        return bold;
    }

    public Type getType() {
        return type;
    }

    /**
     * The try/finally puts back the caller's color and stroke, so later items in the same paint
     * are not drawn with this shape's settings.
     */
    public void render(Graphics2D g, Point p, Dimension s) {
        Color temp = g.getColor();
        Stroke oldStroke = g.getStroke();
        try {
            g.setColor(color);
            switch (type) {
                case Line:
                    // For a line, s is the scaled end point rather than a size: units (0,7) to
                    // (131,7) become a line from (0,35) to (655,35).
                    g.drawLine(p.x, p.y, s.width, s.height);
                    break;
                case Circle:
                    // Circles use a dashed stroke with round caps and joins; the other types keep
                    // the current stroke.
                    g.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[]{1.0f, 0.0f, 0.0f, 0.0f, 1.0f}, 0.0f));
                    g.drawOval(p.x, p.y, s.width, s.height);
                    break;
                case Rectangle:
                    g.drawRect(p.x, p.y, s.width, s.height);
                    break;
                case FilledRectangle:
                    g.fillRect(p.x, p.y, s.width, s.height);
                    break;
                default:
                    break;
            }
        } finally {
            g.setColor(temp);
            g.setStroke(oldStroke);
        }
    }
}
