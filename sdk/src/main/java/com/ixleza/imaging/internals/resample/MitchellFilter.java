/*
 * The Mitchell-Netravali kernel, cubic(1/3, 1/3, t), is 8/9 at the centre and zero from distance 2
 * on.
 */
package com.ixleza.imaging.internals.resample;

/**
 * The Mitchell-Netravali filter (b = c = 1/3).
 */
public class MitchellFilter extends ResampleFilter {

    public MitchellFilter() {
        super(2);
    }

    @Override
    public double filter(double t) {
        return cubic(1.0 / 3, 1.0 / 3, t);
    }
}
