/*
 * Holds a signature box in millimetres, measured from the top-left corner of a page. It converts
 * the box to and from PDF points, whose origin is at the bottom left, and to and from integer AWT
 * rectangles. It can also rotate the box to match a page layout. cp turns points into millimetres
 * and cmm turns millimetres into points, at 72 points per 25.4 mm. Conversions that take
 * pageHeight flip the vertical axis, while toScreenRectangle and fromScreenRectangle keep the
 * top-left origin.
 */
package ch.abacus.lib.util.report.sign;

import com.lowagie.text.Rectangle;

public class SignatureRectangle {
    private float x;
    private float y;
    private float width;
    private float height;

    public SignatureRectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public Rectangle toPDFRectangle(float pageHeight) {
        // Example: x=10, y=20, width=50, height=30 on an 842 pt page gives left 28.35, bottom
        // 842-141.73=700.27, right 170.08 and top 842-56.69=785.31.
        return new Rectangle(cmm(x), pageHeight - cmm(y + height), cmm(x + width), pageHeight - cmm(y));
    }

    public java.awt.Rectangle toJPedalRectangle(float pageHeight) {
        // Each value, including pageHeight, is truncated to int on its own, so edges can drift
        // about one point from toPDFRectangle.
        return new java.awt.Rectangle((int) cmm(x), (int) pageHeight - (int) cmm(y + height), (int) cmm(width), (int) cmm(height));
    }

    public static SignatureRectangle fromJPedalRectangle(java.awt.Rectangle rectangle, float pageHeight) {
        // Reverses toJPedalRectangle: the bottom edge y+height in points is flipped against
        // pageHeight to give the top offset.
        return new SignatureRectangle(cp(rectangle.getLocation().x), cp(pageHeight - (rectangle.getLocation().y + rectangle.getSize().height)),
                cp(rectangle.getSize().width), cp(rectangle.getSize().height));
    }

    public SignatureRectangle rotate(int rotation, float pageWidth, float pageHeight) {
        java.awt.Rectangle r;
        // A negative rotation stays negative here, for example -90, and falls into the last branch
        // along with 270 and any other value.
        rotation = rotation % 360;
        // The work is done in whole points from the top-left, and fromScreenRectangle turns the
        // result back into millimetres.
        r = toScreenRectangle();
        if (rotation == 0) {
            return fromScreenRectangle(new java.awt.Rectangle(r.x, (int) (pageHeight - r.y - r.height), r.width, r.height));
        } else if (rotation == 90) {
            // For 90 degrees the axes and sizes are swapped without using any page dimension.
            return fromScreenRectangle(new java.awt.Rectangle(r.y, r.x, r.height, r.width));
        } else if (rotation == 180) {
            // For 180 degrees the box is mirrored on both axes.
            return fromScreenRectangle(new java.awt.Rectangle((int) (pageWidth - r.width - r.x), (int) (pageHeight - r.height - r.y), r.width, r.height));
        } else {
            return fromScreenRectangle(new java.awt.Rectangle(r.y, (int) (pageHeight - r.x - r.height), r.height, r.width));
        }

    }

    public static SignatureRectangle fromScreenRectangle(java.awt.Rectangle rectangle) {
        return new SignatureRectangle(cp(rectangle.getLocation().x), cp(rectangle.getLocation().y),
                cp(rectangle.getSize().width), cp(rectangle.getSize().height));
    }

    public static SignatureRectangle fromPDFRectangle(Rectangle rectangle, float pageHeight) {
        return new SignatureRectangle(cp(rectangle.getLeft()), cp(pageHeight - rectangle.getTop()),
                cp(rectangle.getWidth()), cp(rectangle.getHeight()));
    }

    private final static float cp(float x) {
        return (float) (x * 25.4 / 72.0);
    }

    private final static float cmm(float x) {
        return (float) (x * 72.0f / 25.4);
    }

    public java.awt.Rectangle toScreenRectangle() {
        return new java.awt.Rectangle((int) cmm(x), (int) cmm(y), (int) cmm(width), (int) cmm(height));
    }
}
