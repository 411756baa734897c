package com.ixleza.imaging.colormanagement;

import com.ixleza.imaging.colormanagement.support.ICCProfileInfo;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.IOException;
import java.io.UncheckedIOException;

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

    /** @return what the profile's header tells (class, colour spaces, ...), or null if the bytes are no ICC profile */
    public ICCProfileInfo getProfileInfo() {
        try {
            return ICCProfileInfo.fromBytes(profileBytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
