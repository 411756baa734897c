/*
 * The kernel exp(-2t²)·√(2/π) is about 0.80 at the centre; weights beyond the 1.25 support are
 * never sampled.
 */
package com.ixleza.imaging.internals.resample;

/**
 * The Gaussian filter.
 */
public class GaussianFilter extends ResampleFilter {

    public GaussianFilter() {
        super(1.25);
    }

    @Override
    public double filter(double t) {
        return Math.exp(-2 * t * t) * Math.sqrt(2 / Math.PI);
    }
}
