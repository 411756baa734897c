package com.ixleza.imaging.internals.resample;

/**
 * The sinc filter, cut at four lobes.
 */
public class SincFilter extends ResampleFilter {

    public SincFilter() {
        super(4);
    }

    @Override
    public double filter(double t) {
        return Math.abs(t) < 4 ? sinc(t) : 0;
    }
}
