/*
 * The cubic B-spline kernel, cubic(1, 0, t), is 2/3 at the centre and zero from distance 2 on.
 */
package com.ixleza.imaging.internals.resample;

/**
 * The cubic B-spline filter.
 */
public class BSplineFilter extends ResampleFilter {

    public BSplineFilter() {
        super(2);
    }

    @Override
    public double filter(double t) {
        return cubic(1, 0, t);
    }
}
