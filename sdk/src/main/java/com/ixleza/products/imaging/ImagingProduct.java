package com.ixleza.products.imaging;

import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.Identity;

/**
 * The licence of the imaging classes: their constructors call {@link #checkLicense()}.
 */
public final class ImagingProduct {
    private static final Identity identity = new Identity("Imaging", "com.ixleza.imaging", new int[0]) {
    };

    private ImagingProduct() {
    }

    public static Identity getIdentity() {
        return identity;
    }

    /** Check the license for the imaging classes - if invalid this throws */
    public static void checkLicense() {
        LicenseValidator.throwIfNotLicensed(identity);
    }

    public static boolean isLicensed() {
        return LicenseValidator.isLicensed(identity);
    }
}
