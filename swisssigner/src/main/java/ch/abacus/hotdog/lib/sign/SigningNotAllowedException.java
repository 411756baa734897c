/*
 * Unchecked exception thrown when a certificate may not be used for signing. It carries the alias,
 * the rejected certificate and a numeric code for the failed check. SignatureWorker's certificate
 * filter catches it and simply excludes that certificate.
 */
package ch.abacus.hotdog.lib.sign;

import ch.abacus.hotdog.lib.util.report.sign.Alias;

import java.security.cert.Certificate;

public class SigningNotAllowedException extends RuntimeException {
	/**
	 * Reason codes for the filter field, numbered 1 to 8 without gaps.
	 */
	public static final int FILTER_WRONG_KEYUSAGE = 1;
	public static final int FILTER_NOT_AUTHORISED = 2;
	public static final int FILTER_DUPLICATE = 3;
	public static final int FILTER_QUALIFIED_EXISTS = 4;
	public static final int FILTER_INVALID_DATE = 5;
	public static final int FILTER_INVALID_CERTIFICATE_CHAIN = 6;
	public static final int FILTER_NO_TOKEN = 7;
	public static final int FILTER_NO_PROVIDER = 8;

	/**
	 * Intended to hold one of the FILTER_ constants, but the constructor stores any int as given.
	 */
	private int filter;
	private Certificate certificate;
	private Alias alias;

	public SigningNotAllowedException(String message, Alias alias, int filter, Certificate certificate) {
		super(message);
		this.filter = filter;
		this.alias = alias;
		this.certificate = certificate;
	}

	public int getFilter() {
		return filter;
	}

	public Certificate getCertificate() {
		return certificate;
	}

	public Alias getAlias() {
		return alias;
	}
}
