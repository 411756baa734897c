/*
 * Integer codes for the nine certificate key usages, numbered 0 to 8 in the same order as the bits
 * of the X.509 keyUsage extension.
 */
package ch.abacus.lib.util.report;

public interface KeyUsage {
	public final static int KU_DIGITAL_SIGNATURE=            0;
	public final static int KU_NON_REPUDIATION=              1;
	public final static int KU_KEY_ENCIPHERMENT=             2;
	public final static int KU_DATA_ENCIPHERMENT=            3;
	public final static int KU_KEY_AGREEMENT=                4;
	public final static int KU_KEY_CERTIFICATE_SIGN=         5;
	public final static int KU_CRL_SIGN=                     6;
	public final static int KU_ENCIPHER_ONLY=                7;
	public final static int KU_DECIPHER_ONLY=                8;

}
