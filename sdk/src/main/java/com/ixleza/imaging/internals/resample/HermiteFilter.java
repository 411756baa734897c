package com.ixleza.imaging.internals.resample;

/**
 * The Hermite filter: a cubic with flat ends.
 */
public class HermiteFilter extends ResampleFilter {

    public HermiteFilter() {
        super(1);
    }

    @Override
    public double filter(double t) {
        t = Math.abs(t);
        return t < 1 ? (2 * t - 3) * t * t + 1 : 0;
    }
}
