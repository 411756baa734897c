/*
 * The quadratic kernel is 0.75 at the centre and 0.5 where its two pieces meet at 0.5, and it is
 * zero from 1.5 on.
 */
package com.ixleza.imaging.internals.resample;

/**
 * The bell filter: a quadratic B-spline.
 */
public class BellFilter extends ResampleFilter {

    public BellFilter() {
        super(1.5);
    }

    @Override
    public double filter(double t) {
        t = Math.abs(t);
        return t < 0.5 ? 0.75 - t * t : t < 1.5 ? 0.5 * (t - 1.5) * (t - 1.5) : 0;
    }
}
