package ch.abacus.hotdog.lib.sign;

/**
 * The OCSP responder at the given URL gave no usable answer.
 */
public class OCSPResponseException extends Exception {
	private final String url;

	public OCSPResponseException(Throwable cause, String url) {
		super(cause);
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
