package com.ixleza.products.office;

import com.ixleza.products.AtalaInternal;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/** The SignatureVerifier checks whether a class is signed by a certificate
 * carrying the trusted public key.
 */
@AtalaInternal
public class SignatureVerifier {
  /** Encoded form of the trusted signer's public key. */
  private static byte[] trustedKey = {};
    /** Is the class signed with the trusted key? */
    public static boolean isAtalaSigned(Class<?> type){
      if (type == null)
        return false;
      Object[] certs = type.getSigners();
      // if no certs, then not signed, so not signed with the trusted key
      if (certs == null)
        return false;
      // loop through certs to see if any carries the trusted key
      for (Object cert : certs) {
        X509Certificate curCert = (X509Certificate)cert;
        if (curCert != null) {
          if (hasTrustedKey(curCert))
            return true;
        }
      }
      return false;
    }
  
    private static boolean hasTrustedKey(Certificate curCert) {
      PublicKey key = curCert.getPublicKey();
      if (key == null)
        return false;
      byte[] encoded = key.getEncoded();
      if (encoded == null)
        return false;
      return Arrays.equals(trustedKey, encoded);
    }
}
