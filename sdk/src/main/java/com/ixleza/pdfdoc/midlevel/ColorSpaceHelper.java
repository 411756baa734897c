package com.ixleza.pdfdoc.midlevel;

/**
 * Facts about colour space families.
 */
public final class ColorSpaceHelper {
    private ColorSpaceHelper() {
    }

    /** @return the number of colour components of the family (indexed: the index) */
    public static int getComponents(ColorSpaceName name) {
        switch (name) {
            case DEVICE_GRAY:
            case CAL_GRAY:
            case INDEXED:
                return 1;
            case DEVICE_CMYK:
                return 4;
            case DEVICE_RGB:
            case CAL_RGB:
            case LAB:
                return 3;
            default:
                throw new IllegalArgumentException(name.toString());
        }
    }
}
