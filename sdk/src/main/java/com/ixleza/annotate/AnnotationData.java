/*
 * Holds the geometry and colour list that every annotation class shares, and defines copying,
 * comparison and bounds over them. Subclasses add their own data, extend cloneBaseData to copy it,
 * and call addColor and removeColor to keep the colour list in step. getBounds turns the geometry
 * into the area covered, rotating before transforming as the renderer does.
 */
package com.ixleza.annotate;

import com.ixleza.imaging.Color;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The base of the annotation model: an annotation's location, size, rotation (degrees, about
 * its centre), transform and mirroring, and the colours it uses.
 */
public abstract class AnnotationData implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private Point2D location = new Point2D.Double();
    private double width;
    private double height;
    private double rotation;
    private AffineTransform transform = new AffineTransform();
    private boolean mirroredHorizontally;
    private boolean mirroredVertically;
    /**
     * Colours registered by subclasses; clone copies the list but shares the Color objects in it.
     */
    private ArrayList<Color> colors = new ArrayList<Color>();

    public AnnotationData() {
    }

    @Override
    public Object clone() {
        try {
            AnnotationData clone = (AnnotationData) super.clone();
            // super.clone copies fields shallowly, so cloneBaseData replaces the mutable ones and
            // the clone does not share its location, transform or colour list with this object.
            cloneBaseData(clone);
            return clone;
        } catch (CloneNotSupportedException e) {
            // Object.clone throws this only for classes that are not Cloneable, and this class is.
            throw new IllegalStateException(e);
        }
    }

    /** Copies the base data into the clone. */
    protected void cloneBaseData(AnnotationData clone) {
        clone.location = (Point2D) location.clone();
        clone.width = width;
        clone.height = height;
        clone.rotation = rotation;
        clone.transform = new AffineTransform(transform);
        clone.mirroredHorizontally = mirroredHorizontally;
        clone.mirroredVertically = mirroredVertically;
        clone.colors = new ArrayList<Color>(colors);
    }

    protected void addColor(Color color) {
        // Null colours are dropped, so getColors never yields null.
        if (color != null)
            colors.add(color);
    }

    protected void removeColor(Color color) {
        // Removes only the first equal entry, so a colour added twice is still listed once.
        colors.remove(color);
    }

    /** @return the colours of the annotation's brushes and pens */
    public List<Color> getColors() {
        // A read-only view, so later addColor and removeColor calls show through it.
        return Collections.unmodifiableList(colors);
    }

    /**
     * Marked so that XmpFormatter writes this property.
     */
    @AtalaXmpProp
    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    @AtalaXmpProp
    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    @AtalaXmpProp
    public Point2D getLocation() {
        return location;
    }

    public void setLocation(Point2D location) {
        this.location = location;
    }

    @AtalaXmpProp
    public double getRotation() {
        return rotation;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    @AtalaXmpProp
    public AffineTransform getTransform() {
        return transform;
    }

    public void setTransform(AffineTransform transform) {
        this.transform = transform;
    }

    public boolean isMirroredHorizontally() {
        return mirroredHorizontally;
    }

    public boolean isMirroredVertically() {
        return mirroredVertically;
    }

    /** Sets whether the annotation is drawn mirrored about the direction's axis. */
    public void mirror(MirrorDirection direction, boolean mirrored) {
        // Any direction other than HORIZONTAL, null included, sets the vertical flag.
        if (direction == MirrorDirection.HORIZONTAL)
            mirroredHorizontally = mirrored;
        else
            mirroredVertically = mirrored;
    }

    /**
     * @return the rectangle the annotation covers: its location and size, rotated about its
     *         centre and then transformed
     */
    public Rectangle2D getBounds() {
        Rectangle2D.Double rect = new Rectangle2D.Double(location.getX(), location.getY(), width, height);
        // Copied first so the stored transform is not changed. rotate is appended, so points are
        // rotated about the centre before the annotation's transform applies: at (0,0) with size
        // 10×20, 90 degrees and an identity transform, the bounds are (-5, 5, 20, 10).
        AffineTransform t = new AffineTransform(transform);
        t.rotate(Math.toRadians(rotation), rect.getCenterX(), rect.getCenterY());
        return t.createTransformedShape(rect).getBounds2D();
    }

    @Override
    public boolean equals(Object obj) {
        // Classes must match exactly, so a subclass never equals its base; colours are not
        // compared.
        if (!(obj instanceof AnnotationData) || obj.getClass() != getClass())
            return false;
        AnnotationData other = (AnnotationData) obj;
        return location.equals(other.location) && width == other.width && height == other.height
                && rotation == other.rotation && transform.equals(other.transform)
                && mirroredHorizontally == other.mirroredHorizontally
                && mirroredVertically == other.mirroredVertically;
    }

    @Override
    public int hashCode() {
        // Uses only fields that equals compares, so equal annotations get equal hashes.
        return location.hashCode() * 31 + Double.valueOf(width * 7 + height).hashCode();
    }
}
