/*
 * A plain holder of image-import page settings with no checks. Its sizes and borders start at 0
 * and its resolution at 72 DPI on both axes.
 */
package ch.abacus.hotdog.lib.ui.importdlg;

import java.awt.Point;

/**
 * Page set-up of an image import: resolution (x and y DPI), image size and borders, in cm.
 */
public class PageInfo {
    /**
     * Point carries the x DPI in x and the y DPI in y. The getter returns this same object, so a
     * caller's change to it alters these settings.
     */
    private Point dpi = new Point(72, 72);
    private double width;
    private double height;
    private double borderTop;
    private double borderBottom;
    private double borderLeft;
    private double borderRight;

    public Point getDpi() {
        return dpi;
    }

    public void setDpi(Point dpi) {
        this.dpi = dpi;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getBorderTop() {
        return borderTop;
    }

    public void setBorderTop(double borderTop) {
        this.borderTop = borderTop;
    }

    public double getBorderBottom() {
        return borderBottom;
    }

    public void setBorderBottom(double borderBottom) {
        this.borderBottom = borderBottom;
    }

    public double getBorderLeft() {
        return borderLeft;
    }

    public void setBorderLeft(double borderLeft) {
        this.borderLeft = borderLeft;
    }

    public double getBorderRight() {
        return borderRight;
    }

    public void setBorderRight(double borderRight) {
        this.borderRight = borderRight;
    }
}
