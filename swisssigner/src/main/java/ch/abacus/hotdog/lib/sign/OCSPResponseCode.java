/*
 * Holds a URL with a throwable, both set at construction and read back through getters.
 */
package ch.abacus.hotdog.lib.sign;

public class OCSPResponseCode {
	private Throwable throwable;
	private String url;
	
	public OCSPResponseCode(String url, Throwable throwable) {
		this.url = url;
		this.throwable = throwable;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public String getUrl() {
		return url;
	}
}
