/*
 * The linear-interpolation kernel falls from 1 at the centre to zero at distance 1, for example
 * 0.25 at 0.75.
 */
package com.ixleza.imaging.internals.resample;

/**
 * The triangle filter: linear interpolation.
 */
public class TriangleFilter extends ResampleFilter {

    public TriangleFilter() {
        super(1);
    }

    @Override
    public double filter(double t) {
        return Math.max(0, 1 - Math.abs(t));
    }
}
