/*
 * The kernel cubic(0, 1, t) is 1 at the centre and dips negative between distances 1 and 2, for
 * example -0.125 at 1.5.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Cubic convolution with a = -1.
 */
public class Cubic1Filter extends ResampleFilter {

    public Cubic1Filter() {
        super(2);
    }

    @Override
    public double filter(double t) {
        return cubic(0, 1, t);
    }
}
