/*
 * The kernel cubic(0, 0.75, t) weighs 1 at the centre and is zero from distance 2 on.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Cubic convolution with a = -0.75.
 */
public class Cubic2Filter extends ResampleFilter {

    public Cubic2Filter() {
        super(2);
    }

    @Override
    public double filter(double t) {
        return cubic(0, 0.75, t);
    }
}
