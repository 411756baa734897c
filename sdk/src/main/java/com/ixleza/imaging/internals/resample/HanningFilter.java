package com.ixleza.imaging.internals.resample;

/**
 * The sinc filter in a Hanning window.
 */
public class HanningFilter extends ResampleFilter {

    public HanningFilter() {
        super(1);
    }

    @Override
    public double filter(double t) {
        return Math.abs(t) < 1 ? sinc(t) * (0.5 + 0.5 * Math.cos(Math.PI * t)) : 0;
    }
}
