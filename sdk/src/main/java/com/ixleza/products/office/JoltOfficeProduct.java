/*
 * Gates license checks and product metadata access behind one lazily created identity. Each public
 * method besides getIdentity first obtains that identity. Unless LicenseValidator reports the
 * signing check as bypassed, it then requires LicenseValidator or ProductMetadata to be signed
 * with the trusted key before delegating to them with the identity. An unsigned class makes
 * checkLicense and containsFlag throw IxlezaLicenseException, makes the metadata methods throw
 * RuntimeException, and makes isLicensed return false. One lock guards both the cached identity
 * and every metadata read and write.
 */
package com.ixleza.products.office;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

public class JoltOfficeProduct {
  /**
   * Shared monitor for identity creation and metadata access, so metadata calls never interleave
   * with each other.
   */
  private static Object lock = new Object();
  private JoltOfficeProduct() {
  }
  private static JoltOfficeIdentity cachedIdentity;
  public static Identity getIdentity() {
    // Holding the lock lets concurrent first calls create only one identity, and later calls reuse
    // it.
    synchronized (lock) {
      if (cachedIdentity != null)
        return cachedIdentity;
      JoltOfficeIdentity id = new JoltOfficeIdentity();
      cachedIdentity = id;
      return id;
    }
  }

  /** Check the license for this product identity - if invalid this throws */
  public static void checkLicense() {
    Identity id = getIdentity();
    try {
      if (!LicenseValidator.byPassJarSignCheck()) {
        if (!SignatureVerifier.isAtalaSigned(LicenseValidator.class))
          throw new IxlezaLicenseException(strings[1]);
      }
    } catch (IxlezaLicenseException ex) {
      throw ex;
    }
    // Reached only after the signing check passes or is bypassed, and throws when the identity is
    // not licensed.
    LicenseValidator.throwIfNotLicensed(id);
  }

  /** Check if this product id contains a provided flag */
  public static boolean containsFlag(String flag) {
    Identity id = getIdentity();
    try {
      if (!LicenseValidator.byPassJarSignCheck()) {
        if (!SignatureVerifier.isAtalaSigned(LicenseValidator.class))
          throw new IxlezaLicenseException(strings[2]);
      }
    } catch (IxlezaLicenseException ex) {
      throw ex;
    }
    return LicenseValidator.containsFlag(id, flag);
  }

  public static boolean isLicensed() {
    Identity id = getIdentity();
    try {
      if (!LicenseValidator.byPassJarSignCheck()) {
        // Here an unsigned validator gives false rather than an exception, unlike checkLicense.
        if (!SignatureVerifier.isAtalaSigned(LicenseValidator.class))
          return false;
      }
    } catch (IxlezaLicenseException ex) {
      throw ex;
    }
    return LicenseValidator.isLicensed(id);
  }

  @AtalaInternal
  public static void setMetadata(ProductToken token, String key, String metadata) {
    synchronized (lock) {
      // getIdentity takes the same lock again, which a Java monitor allows for the thread already
      // holding it.
      Identity id = getIdentity();
      try {
        if (!LicenseValidator.byPassJarSignCheck()) {
          // This check uses the signer of ProductMetadata, the class that receives the data, not
          // LicenseValidator.
          if (!SignatureVerifier.isAtalaSigned(com.ixleza.products.ProductMetadata.class))
            throw new RuntimeException(strings[0]);
        }
      } catch (IxlezaLicenseException ex) {
        throw ex;
      }
      ProductMetadata.setData(token, id, key, metadata);
    }
  }

  @AtalaInternal
  public static String getMetadata(ProductToken token, String key) {
    synchronized (lock) {
      Identity id = getIdentity();
      try {
        if (!LicenseValidator.byPassJarSignCheck()) {
          if (!SignatureVerifier.isAtalaSigned(com.ixleza.products.ProductMetadata.class))
            throw new RuntimeException(strings[3]);
        }
      } catch (IxlezaLicenseException ex) {
        throw ex;
      }
      return ProductMetadata.getData(token, id, key);
    }
  }
  /**
   * This is placed after the methods, but it is still initialized during class loading, before any
   * of these static methods can run.
   */
  private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };

  /** Undoes the repeating five-value XOR mask applied to the embedded strings. */
  private static String decode(String masked) {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The same five-step repeating key is used, but with values different from the identity
      // class, so strings masked for one class do not decode in the other.
      switch (i % 5) {
        case 0:
          key = 93;
          break;
        case 1:
          key = 118;
          break;
        case 2:
          key = 62;
          break;
        case 3:
          key = 34;
          break;
        default:
          key = 79;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
