/*
 * Contract between DrawingPanel and its items: each item either paints into given scaled bounds or
 * supplies a Swing component for them.
 */
package ch.abacus.hotdog.lib.ui.epay;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JComponent;

public interface Renderable {
    Point getLocation();

    Dimension getSize();

    String getId();

    boolean isRenderable();

    void render(Graphics2D g, Point p, Dimension s);

    JComponent create(Point p, Dimension s);

    void setFactor(int factor);
}
