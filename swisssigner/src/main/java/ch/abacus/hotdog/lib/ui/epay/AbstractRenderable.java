/*
 * Base for the items a DrawingPanel lays out. It keeps a location and size in grid units and a
 * scale factor. By default it reports itself as painted directly, with no id and no Swing
 * component.
 */
package ch.abacus.hotdog.lib.ui.epay;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import javax.swing.JComponent;

public abstract class AbstractRenderable implements Renderable {
    protected Font font = new Font("Arial", Font.PLAIN, 10);
    private Point location;
    private Dimension size;
    /**
     * Set by DrawingPanel before every paint, to its scale of 5.
     */
    protected int factor;

    public AbstractRenderable(Point location, Dimension size) {
        this.location = location;
        this.size = size;
    }

    public String getId() {
        return null;
    }

    public void setFactor(int factor) {
        this.factor = factor;
    }

    public Point getLocation() {
        return location;
    }

    public Dimension getSize() {
        return size;
    }

    public boolean isRenderable() {
        return true;
    }

    public JComponent create(Point p, Dimension s) {
        return null;
    }

}
