package ch.abacus.hotdog.lib.util;

import ch.abacus.lib.io.FileTools;
import ch.abacus.lib.util.report.sign.state.RevocationInformation;
import ch.abacus.lib.util.report.sign.state.RevocationState;

import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.pdf.OcspClient;
import com.lowagie.text.pdf.PdfPKCS7;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.OCSPException;
import org.bouncycastle.ocsp.OCSPReqGenerator;
import org.bouncycastle.ocsp.OCSPResp;
import org.bouncycastle.ocsp.OCSPRespStatus;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.ocsp.SingleResp;

/**
 * Asks an OCSP responder for the status of a certificate, through the program's proxy, and checks
 * the answers it gets.
 */
public class OcspClientBouncyCastle implements OcspClient {
	private final X509Certificate checkCert;
	private final X509Certificate rootCert;
	private final String url;
	private Proxy proxy = Proxy.NO_PROXY;

	public OcspClientBouncyCastle(X509Certificate checkCert, X509Certificate rootCert, String url) {
		this.checkCert = checkCert;
		this.rootCert = rootCert;
		this.url = url;
	}

	public void setProxy(Proxy proxy) {
		this.proxy = proxy == null ? Proxy.NO_PROXY : proxy;
	}

	/**
	 * The responder's signed answer; a revoked or unknown certificate is an error.
	 */
	public BasicOCSPResp getOCSPResponse() throws IOException, OCSPException {
		OCSPReqGenerator generator = new OCSPReqGenerator();
		generator.addRequest(new CertificateID(CertificateID.HASH_SHA1, rootCert, checkCert.getSerialNumber()));
		byte[] request = generator.generate().getEncoded();

		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection(proxy);
		con.setRequestProperty("Content-Type", "application/ocsp-request");
		con.setRequestProperty("Accept", "application/ocsp-response");
		OCSPResp response = new OCSPResp(post(con, request));
		if (response.getStatus() != OCSPRespStatus.SUCCESSFUL)
			throw new IOException("Invalid OCSP status " + response.getStatus() + " from " + url);
		BasicOCSPResp basic = (BasicOCSPResp) response.getResponseObject();
		SingleResp[] responses = basic == null ? new SingleResp[0] : basic.getResponses();
		if (responses.length != 1)
			throw new OCSPUnknownException("OCSP response holds " + responses.length + " answers");
		Object status = responses[0].getCertStatus();
		if (status instanceof RevokedStatus)
			throw new OCSPRevokedException("OCSP status is revoked");
		if (status != null)
			throw new OCSPUnknownException("OCSP status is unknown");
		return basic;
	}

	/**
	 * Sends the request on the prepared connection and returns the answer's body; an HTTP status
	 * other than 2xx is an error.
	 */
	static byte[] post(HttpURLConnection con, byte[] request) throws IOException {
		con.setDoOutput(true);
		OutputStream out = con.getOutputStream();
		try {
			out.write(request);
		} finally {
			out.close();
		}
		if (con.getResponseCode() / 100 != 2)
			throw new IOException("Invalid HTTP response " + con.getResponseCode() + " from " + con.getURL());
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		InputStream in = con.getInputStream();
		try {
			FileTools.copyStream(in, buffer);
		} finally {
			in.close();
		}
		return buffer.toByteArray();
	}

	public byte[] getEncoded() {
		try {
			return getOCSPResponse().getEncoded();
		} catch (Exception e) {
			throw new ExceptionConverter(e);
		}
	}

	public static String getOCSPURL(X509Certificate certificate) throws CertificateParsingException {
		return PdfPKCS7.getOCSPURL(certificate);
	}

	/**
	 * Checks an OCSP answer for a certificate: whether its signature verifies with the responder's
	 * certificate or one of the chain (authentic), whether it speaks of this certificate (matches),
	 * and the status it gives. For an embedded answer the caller passes the top of the responder's
	 * chain, which the answer does not speak of; then the first certificate of the chain (signer
	 * first) that it speaks of is checked.
	 */
	public static RevocationInformation validateCertificateWithOCSP(BasicOCSPResp response, List<Certificate> chain, X509Certificate certificate)
			throws NoSuchProviderException, OCSPException {
		RevocationInformation result = new RevocationInformation();
		result.setState(RevocationState.Unknown);
		// The responder's own certificates that the chain issued first, then the chain; the first
		// that verifies will do.
		List<Certificate> signers = new ArrayList<Certificate>();
		for (X509Certificate embedded : response.getCerts("BC")) {
			if (issuedByChain(embedded, chain)) {
				signers.add(embedded);
			}
		}
		signers.addAll(chain);
		for (Certificate signer : signers) {
			if (response.verify(signer.getPublicKey(), "BC")) {
				result.setAuthentic(true);
				break;
			}
		}
		List<Certificate> candidates = new ArrayList<Certificate>(chain);
		candidates.add(0, certificate);
		for (Certificate candidate : candidates) {
			X509Certificate checked = (X509Certificate) candidate;
			for (SingleResp single : response.getResponses()) {
				CertificateID id = single.getCertID();
				if (!id.getSerialNumber().equals(checked.getSerialNumber()))
					continue;
				for (Certificate c : chain) {
					X509Certificate issuer = (X509Certificate) c;
					if (issuer.getSubjectX500Principal().equals(checked.getIssuerX500Principal()) && id.matchesIssuer(issuer, "BC")) {
						result.setMatches(true);
						Object status = single.getCertStatus();
						result.setState(status == null ? RevocationState.Good
								: status instanceof RevokedStatus ? RevocationState.Revocated : RevocationState.Unknown);
					}
				}
			}
			if (result.isMatches())
				return result;
		}
		return result;
	}

	private static boolean issuedByChain(X509Certificate embedded, List<Certificate> chain) {
		for (Certificate issuer : chain) {
			try {
				embedded.verify(issuer.getPublicKey());
				return true;
			} catch (Exception e) {
				// not signed by this certificate of the chain
			}
		}
		return false;
	}
}
