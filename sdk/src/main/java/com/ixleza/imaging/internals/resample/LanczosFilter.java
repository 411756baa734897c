package com.ixleza.imaging.internals.resample;

/**
 * The Lanczos filter of three lobes.
 */
public class LanczosFilter extends ResampleFilter {

    public LanczosFilter() {
        super(3);
    }

    @Override
    public double filter(double t) {
        return Math.abs(t) < 3 ? sinc(t) * sinc(t / 3) : 0;
    }
}
