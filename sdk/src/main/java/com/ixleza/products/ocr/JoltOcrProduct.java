package com.ixleza.products.ocr;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;
import com.ixleza.products.office.SignatureVerifier;

import java.util.Date;

/**
 * This class allows users to verify their JoltOcr license.
 * <p>
 * This sample shows how a user may use their JoltOcr license in a program that
 * consumes this library:
 * 
 * <pre>
 * import com.ixleza.licensing.IxlezaLicenseException;
 * import com.ixleza.products.ocr.JoltOcrProduct;
 *
 * public class ProductValidationSample {
 *     public static void main(String[] args) {
 *         new ProductValidationSample().run();
 *     }
 *
 *     void run() {
 *         try {
 *             // Checks if JoltOcr is licensed.
 *             if (JoltOcrProduct.isLicensed()) {
 *                 System.out.println(&quot;JoltOcr is licensed&quot;);
 *             } else {
 *                 System.out.println(&quot;No valid license for JoltOcr found&quot;);
 *             }
 *         } catch (IxlezaLicenseException licenseException) {
 *             System.out.println(&quot;Could not verify licensing for JoltOcr due to exception: &quot; + licenseException.getMessage());
 *         }
 *     }
 * }
 * </pre>
 * 
 * </p>
 *
 */
public final class JoltOcrProduct {
    private static Object lock = new Object();
    private static JoltOcrIdentity cachedIdentity;

    private JoltOcrProduct() {
    }

    private static final String[] strings = decode(new String[] {
        /* 0 */"",
        /* 1 */"",
        /* 2 */"",
        /* 3 */"",
        /* 4 */"",
    });

    public static Identity getIdentity() {
        synchronized (lock) {
            if (cachedIdentity == null) {
                cachedIdentity = new JoltOcrIdentity();
            }
            return cachedIdentity;
        }
    }

    /**
     * Attempts to validate the license for JoltOcr.
     * 
     * <p>
     * This validation may throw an exception.
     * </p>
     * <p>
     * <b>Note</b>: Developers can use this method to ensure that their
     * application fails as quickly as possible in the event that their
     * licensing is invalid.
     * </p>
     * 
     * @throws IxlezaLicenseException
     *             Thrown if licensing for JoltOcr is invalid.
     */
    public static void checkLicense() {
        Identity identitity = getIdentity();
        try {
            if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(LicenseValidator.class))
                throw new IxlezaLicenseException(strings[2]);
            LicenseValidator.throwIfNotLicensed(identitity);
        } catch (IxlezaLicenseException licenseException) {
            throw licenseException;
        }
    }

    /**
     * Check if the given flag exists in the license for JoltOcr.
     *
     * @param name
     *            Name of the flag to check
     * @throws IxlezaLicenseException
     *             Thrown if licensing for JoltOcr is invalid.
     */
    public static boolean containsFlag(String name) {
        Identity identity = getIdentity();
        try {
            if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
                throw new IxlezaLicenseException(strings[0]);
            }
            return LicenseValidator.containsFlag(identity, name);
        } catch (IxlezaLicenseException licenseException) {
            throw licenseException;
        }
    }

    /**
     * Fetch the value for a given flag in the Product license for JoltOcr.
     *
     * @param name
     *            Name of the flag whose value is being fetched
     * @throws IxlezaLicenseException
     *             Thrown if licensing for JoltOcr is invalid.
     */
    public static String getFlag(String name) {
        Identity identity = getIdentity();
        try {
            if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
                throw new IxlezaLicenseException(strings[4]);
            }
            return LicenseValidator.getFlagValue(identity, name);
        } catch (IxlezaLicenseException licenseException) {
            throw licenseException;
        }
    }

    /**
     * Detects if JoltOcr is licensed or not.
     *
     * @throws IxlezaLicenseException
     *             Thrown if licensing for JoltOcr is invalid.
     */
    public static boolean isLicensed() {
        Identity identity = getIdentity();
        try {
            if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
                return false;
            }
            return LicenseValidator.isLicensed(identity);
        } catch (IxlezaLicenseException licenseException) {
            throw licenseException;
        }
    }

    /**
     * Reserved for internal use only.
     * 
     * <p>Associate a metadata key-value pair with a specified token type and a resource that is licensed for JoltOcr.</p>
     *
     * @param key
     *            the stored metadata
     * @param value
     *            metadata associated with the key
     * 
     * @throws java.lang.RuntimeException
     *             Thrown if the metadata classes are not signed.
     * @throws com.ixleza.licensing.IxlezaLicenseException
     *             Thrown if licensing for JoltOcr is invalid.
     */
    @AtalaInternal
    public static void setMetadata(ProductToken product, String key, String value) {
        synchronized (lock) {
            Identity identity = getIdentity();
            try {
                if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(ProductMetadata.class)) {
                    throw new RuntimeException(strings[3]);
                }
                ProductMetadata.setData(product, identity, key, value);
            } catch (IxlezaLicenseException licenseException) {
                throw licenseException;
            }
        }
    }

    /**
     * Reserved for internal use only.
     * 
     * <p>Query a metadata key-value pair associated with a specified token type and a
     * resource that is used for JoltOcr.</p>
     *
     * @param key
     *            key used for storing the data
     *
     * @throws java.lang.RuntimeException
     *             if the metadata classes are not signed
     * @throws com.ixleza.licensing.IxlezaLicenseException
     *             Thrown if licensing for JoltOcr is invalid.
     */
    @AtalaInternal
    public static String getMetadata(ProductToken product, String key) {
        synchronized (lock) {
            Identity identity = getIdentity();
            try {
                if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(ProductMetadata.class)) {
                    throw new RuntimeException(strings[1]);
                }
                return ProductMetadata.getData(product, identity, key);
            } catch (IxlezaLicenseException licenseException) {
                throw licenseException;
            }
        }
    }

    /**
     * Retrieves the expiration date of the JoltOcr license.
     *
     * @throws IxlezaLicenseException
     *             Thrown if licensing for JoltOcr is invalid.
     */
    public static Date getExpirationDate() {
        return LicenseValidator.getExpirationDate(getIdentity());
    }

    /**
     * Retrieves whether the JoltOcr license is for evaluation
     * or not.
     *
     * @throws IxlezaLicenseException
     *             Thrown if licensing for JoltOcr is invalid.
     */
    public static boolean getIsEvaluation() {
        return LicenseValidator.getIsEvaluation(getIdentity());
    }

    // Reverses the XOR obfuscation applied to the string table.
    private static String[] decode(String[] ss) {
        for (int i = 0; i < ss.length; ++i) {
            String s = ss[i];
            StringBuilder stringbuilder = new StringBuilder();

            for (int j = 0; j < s.length(); ++j) {
                stringbuilder.append((char) (s.charAt(j) ^ "\"=\u001bi\r".charAt(j % 5)));
            }

            ss[i] = stringbuilder.toString().intern();
        }

        return ss;
    }
}
