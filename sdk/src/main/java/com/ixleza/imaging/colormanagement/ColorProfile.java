package com.ixleza.imaging.colormanagement;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;

/**
 * An ICC colour profile, kept as its bytes.
 */
public class ColorProfile {
    private final byte[] profileBytes;

    public ColorProfile(byte[] profileBytes) {
        this.profileBytes = profileBytes.clone();
    }

    /** @return the sRGB profile that the JDK ships */
    public static ColorProfile fromSrgb() {
        return new ColorProfile(ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData());
    }

    public byte[] getProfileBytes() {
        return profileBytes.clone();
    }
}
