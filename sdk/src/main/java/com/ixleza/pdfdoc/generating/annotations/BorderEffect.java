/*
 * Holds an immutable border effect, a cloudy flag with an intensity the constructor keeps within
 * 0..2, and converts it to and from the midlevel border effect dictionary.
 */
package com.ixleza.pdfdoc.generating.annotations;

import java.io.Serializable;

/**
 * The effect on an annotation's border: cloudy with an intensity from 0 (none) to 2, or none.
 */
public class BorderEffect implements Serializable {
    private static final long serialVersionUID = 1L;

    private final boolean cloudy;
    private final double intensity;

    public BorderEffect(boolean cloudy, double intensity) {
        if (intensity < 0 || intensity > 2)
            throw new IllegalArgumentException("intensity");
        this.cloudy = cloudy;
        this.intensity = intensity;
    }

    public final boolean isCloudy() {
        return cloudy;
    }

    public final double getIntensity() {
        return intensity;
    }

    /** @return the effect of a border effect dictionary, or null without one */
    public static BorderEffect fromMLBorderEffect(com.ixleza.pdfdoc.midlevel.BorderEffect source) {
        if (source == null)
            return null;
        // Any style other than C reads as not cloudy, and the intensity is clamped first, so a
        // value read as 3.5 becomes 2 instead of making the constructor throw.
        return new BorderEffect(source.getS() == com.ixleza.pdfdoc.midlevel.BorderEffect.Style.C,
                Math.max(0, Math.min(2, source.getI())));
    }

    public com.ixleza.pdfdoc.midlevel.BorderEffect toMLBorderEffect() {
        com.ixleza.pdfdoc.midlevel.BorderEffect result = new com.ixleza.pdfdoc.midlevel.BorderEffect();
        // A non-cloudy effect is always written as style S.
        result.setS(cloudy ? com.ixleza.pdfdoc.midlevel.BorderEffect.Style.C
                : com.ixleza.pdfdoc.midlevel.BorderEffect.Style.S);
        result.setI(intensity);
        return result;
    }
}
