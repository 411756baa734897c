/*
 * Replaces only the transport of a time-stamp request. It opens the server URL through the proxy
 * from setProxy, which is a direct connection by default. It adds Basic authentication when a
 * username is set, posts through OcspClientBouncyCastle.post, and unwraps a base64-encoded answer.
 */
package ch.abacus.hotdog.lib.util;

import com.lowagie.text.pdf.codec.Base64;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Time-stamp client (RFC 3161) that reaches the time-stamp server through the program's proxy.
 */
public class TSAClientBouncyCastle extends com.lowagie.text.pdf.TSAClientBouncyCastle {
	private Proxy proxy = Proxy.NO_PROXY;

	public TSAClientBouncyCastle(String url, String username, String password) {
		super(url, username, password);
	}

	public void setProxy(Proxy proxy) {
		// Null falls back to a direct connection, so openConnection never gets null.
		this.proxy = proxy == null ? Proxy.NO_PROXY : proxy;
	}

	@Override
	protected byte[] getTSAResponse(byte[] requestBytes) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(tsaURL).openConnection(proxy);
		con.setUseCaches(false);
		con.setRequestProperty("Content-Type", "application/timestamp-query");
		con.setRequestProperty("Content-Transfer-Encoding", "binary");
		if (tsaUsername != null && tsaUsername.length() > 0) {
			String login = tsaUsername + ":" + tsaPassword;
			// DONT_BREAK_LINES keeps the encoded credentials on one header line. For example, user
			// "u" with password "p" sends the Base64 of "u:p".
			con.setRequestProperty("Authorization", "Basic " + Base64.encodeBytes(login.getBytes(), Base64.DONT_BREAK_LINES));
		}
		// post throws an IOException for any non-2xx status, so only a successful body gets here.
		byte[] response = OcspClientBouncyCastle.post(con, requestBytes);
		String encoding = con.getContentEncoding();
		// The content encoding is read after post, because the header exists only once the
		// response has arrived.
		if (encoding != null && encoding.equalsIgnoreCase("base64"))
			response = Base64.decode(new String(response));
		return response;
	}
}
