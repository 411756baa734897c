/*
 * The kernel weighs 1 on (-0.5, 0.5], so a pixel exactly halfway counts on one side only.
 */
package com.ixleza.imaging.internals.resample;

/**
 * The box filter: nearest neighbour.
 */
public class BoxFilter extends ResampleFilter {

    public BoxFilter() {
        super(0.5);
    }

    @Override
    public double filter(double t) {
        return t > -0.5 && t <= 0.5 ? 1 : 0;
    }
}
