package com.ixleza.imaging.internals.resample;

/**
 * The sinc filter in a Hamming window.
 */
public class HammingFilter extends ResampleFilter {

    public HammingFilter() {
        super(1);
    }

    @Override
    public double filter(double t) {
        return Math.abs(t) < 1 ? sinc(t) * (0.54 + 0.46 * Math.cos(Math.PI * t)) : 0;
    }
}
