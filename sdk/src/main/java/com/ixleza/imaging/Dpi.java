/*
 * Holds an immutable resolution; two values are equal only when x, y and unit all match exactly.
 */
package com.ixleza.imaging;

/**
 * The horizontal and vertical resolution of an image.
 */
public final class Dpi {
    private final double x;
    private final double y;
    private final ResolutionUnit units;

    public Dpi(double x, double y, ResolutionUnit units) {
        this.x = x;
        this.y = y;
        this.units = units;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public ResolutionUnit getUnits() {
        return units;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Dpi))
            return false;
        Dpi other = (Dpi) obj;
        return other.x == x && other.y == y && other.units == units;
    }

    @Override
    public int hashCode() {
        // Units are left out of the hash; equal objects still hash alike, since equality needs
        // equal x and y.
        return Double.valueOf(x).hashCode() * 31 + Double.valueOf(y).hashCode();
    }
}
