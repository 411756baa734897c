package ch.abacus.lib.util.report.preview;

import ch.abacus.hotdog.lib.util.report.sign.Alias;

import java.security.cert.Certificate;

/**
 * Narrows the candidate signing keys; a key counts as eligible only when accept returns true.
 */
public interface CertificateFilter {
  /**
   * This method can be used to filter the list of possible keys to a subset
   * of eligible keys.
   * @param alias The alias of the certificate to check.
   * @param certChain The full certificate chain for the associated private key.
   * @param leaf The leaf certificate.
   * @return true if it is allowed to use this key, else false.
   */
  public boolean accept(Alias alias, Certificate[] certChain, Certificate leaf);
}
