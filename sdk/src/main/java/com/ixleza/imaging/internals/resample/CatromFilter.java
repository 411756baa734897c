/*
 * The Catmull-Rom kernel, cubic(0, 0.5, t), is 1 at the centre and zero at distances 1 and 2.
 */
package com.ixleza.imaging.internals.resample;

/**
 * The Catmull-Rom spline filter.
 */
public class CatromFilter extends ResampleFilter {

    public CatromFilter() {
        super(2);
    }

    @Override
    public double filter(double t) {
        return cubic(0, 0.5, t);
    }
}
