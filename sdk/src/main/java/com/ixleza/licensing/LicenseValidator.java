/*
 * Decides on every call, with nothing cached, whether a product holds a usable licence.
 * findValidLicense reads "<product>.lic" as a class path resource, verifies its signature, then
 * deserializes it and checks that it lists the assembly and has not expired. isLicensed turns any
 * failure into false. Every other query goes through validLicense, which throws
 * IxlezaLicenseException instead, so flag and date queries must only be made for licensed
 * products.
 */
package com.ixleza.licensing;

import com.ixleza.products.Identity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * Decides whether a product is licensed. A product's licence is the class path resource
 * {@code <product name>.lic}; it counts only when {@link LicenseVerifier} verifies its
 * signature, it lists the product's assembly and it has not expired.
 */
public final class LicenseValidator {
    private LicenseValidator() {
    }

    /** The signature check of the licence classes is never skipped. */
    public static boolean byPassJarSignCheck() {
        return false;
    }

    public static void throwIfNotLicensed(Identity identity) {
        // The licence found is discarded; only the exception matters.
        validLicense(identity);
    }

    public static boolean isLicensed(Identity identity) {
        return findValidLicense(identity) != null;
    }

    public static boolean containsFlag(Identity identity, String flag) {
        // The flag name is upper-cased, so "watermark" looks up "WATERMARK" and only upper-case
        // keys can match; a null flag throws.
        return validLicense(identity).Flag.containsKey(flag.toUpperCase());
    }

    public static String getFlagValue(Identity identity, String flag) {
        return validLicense(identity).Flag.get(flag.toUpperCase());
    }

    public static Date getExpirationDate(Identity identity) {
        return validLicense(identity).getExpirationDate();
    }

    /** An evaluation licence is one that expires. */
    public static boolean getIsEvaluation(Identity identity) {
        return validLicense(identity).getExpirationDate() != null;
    }

    private static License validLicense(Identity identity) {
        License license = findValidLicense(identity);
        if (license == null)
            throw new IxlezaLicenseException("No valid licence for " + identity.getProductName());
        return license;
    }

    /**
     * A missing file, a bad signature, an unlisted assembly, an expiry in the past and any
     * exception while verifying or deserializing all give null.
     */
    private static License findValidLicense(Identity identity) {
        String xml = readLicenseFile(identity.getProductName() + ".lic");
        if (xml == null)
            return null;
        try {
            LicenseVerifier verifier = new LicenseVerifier();
            if (!verifier.verifyLicense(xml))
                return null;
            License license = verifier.deserializeLicense(xml);
            // The assembly name must equal one entry exactly.
            if (!license.Assembly.contains(identity.getAssemblyName()))
                return null;
            Date expiration = license.getExpirationDate();
            // A licence with no expiration date never expires; otherwise it is rejected once its
            // date lies strictly before now.
            if (expiration != null && expiration.before(new Date()))
                return null;
            return license;
        } catch (Exception e) {
            return null;
        }
    }

    private static String readLicenseFile(String name) {
        // Tries the thread's context class loader first and falls back to this class's own loader
        // when the thread has none.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null)
            loader = LicenseValidator.class.getClassLoader();
        InputStream in = loader.getResourceAsStream(name);
        if (in == null)
            return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads the whole resource and decodes it as UTF-8; a read error gives null, and a
            // failure while closing is ignored.
            for (int n; (n = in.read(buffer)) > 0;)
                out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }
}
