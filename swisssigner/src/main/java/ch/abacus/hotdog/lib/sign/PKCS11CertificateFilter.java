package ch.abacus.hotdog.lib.sign;

import java.security.cert.Certificate;

/**
 * A filter to filter out relevant certificates valid for the current hotdog call
 * 
 */
public interface PKCS11CertificateFilter {
	/**
	 * This method is called to accept a certificate
	 * 
	 * @param alias the certificate alias
	 * @param certs the certificate chain
	 * @param cert the current certificate within the chain
	 * @return true if to be accepted
	 */
	public boolean accept(String alias, Certificate[] certs, Certificate cert);
}
