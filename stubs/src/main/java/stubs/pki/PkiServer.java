/*
 * Stand-in for the outside PKI services the program talks to: a time-stamp server (RFC 3161), an
 * OCSP responder and a CRL distribution point. A small working HTTP server on 127.0.0.1, built on
 * BouncyCastle's generators, with a test CA made at start. Certificates it issues name its own
 * OCSP and CRL URLs. Start it with `java -cp <stubs jar>:<lib>/* stubs.pki.PkiServer` (see README).
 */
package stubs.pki;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.ocsp.BasicOCSPRespGenerator;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.CertificateStatus;
import org.bouncycastle.ocsp.OCSPReq;
import org.bouncycastle.ocsp.OCSPRespGenerator;
import org.bouncycastle.ocsp.Req;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.ocsp.UnknownStatus;
import org.bouncycastle.openssl.PEMWriter;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class PkiServer {
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final AtomicLong serials = new AtomicLong(System.currentTimeMillis());

	public final KeyPair caKeys;
	public final X509Certificate caCert;
	public final KeyPair tsaKeys;
	public final X509Certificate tsaCert;
	/** Revoked serial numbers and when they were revoked. */
	private final Map<BigInteger, Date> revoked = Collections.synchronizedMap(new HashMap<BigInteger, Date>());
	private HttpServer server;

	public PkiServer(String caName) throws Exception {
		Security.addProvider(new BouncyCastleProvider());
		caKeys = newKeyPair();
		X509V3CertificateGenerator gen = generator(new X500Principal(caName), new X500Principal(caName), caKeys.getPublic(), 3650);
		gen.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(true));
		gen.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign | KeyUsage.digitalSignature));
		caCert = gen.generate(caKeys.getPrivate(), "BC");
		tsaKeys = newKeyPair();
		gen = generator(caCert.getSubjectX500Principal(), new X500Principal("CN=Test TSA, O=Local Test"), tsaKeys.getPublic(), 3650);
		gen.addExtension(X509Extensions.ExtendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
		tsaCert = gen.generate(caKeys.getPrivate(), "BC");
	}

	public static KeyPair newKeyPair() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		return kpg.generateKeyPair();
	}

	private X509V3CertificateGenerator generator(X500Principal issuer, X500Principal subject, PublicKey key, int days) {
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		gen.setSerialNumber(BigInteger.valueOf(serials.incrementAndGet()));
		gen.setIssuerDN(issuer);
		gen.setSubjectDN(subject);
		gen.setNotBefore(new Date(System.currentTimeMillis() - DAY));
		gen.setNotAfter(new Date(System.currentTimeMillis() + days * DAY));
		gen.setPublicKey(key);
		gen.setSignatureAlgorithm("SHA256withRSA");
		return gen;
	}

	/**
	 * A signer certificate from the test CA (key usage digital signature and non-repudiation,
	 * critical), naming the given OCSP and CRL URLs (either may be null).
	 */
	public X509Certificate issue(String subject, PublicKey key, String ocspUrl, String crlUrl) throws Exception {
		X509V3CertificateGenerator gen = generator(caCert.getSubjectX500Principal(), new X500Principal(subject), key, 365);
		gen.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
		if (ocspUrl != null)
			gen.addExtension(X509Extensions.AuthorityInfoAccess, false, new AuthorityInformationAccess(
					new DERSequence(new AccessDescription(AccessDescription.id_ad_ocsp, new GeneralName(GeneralName.uniformResourceIdentifier, ocspUrl)))));
		if (crlUrl != null)
			gen.addExtension(X509Extensions.CRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[] { new DistributionPoint(
					new DistributionPointName(new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, crlUrl))), null, null) }));
		return gen.generate(caKeys.getPrivate(), "BC");
	}

	public void revoke(BigInteger serial) {
		revoked.put(serial, new Date());
	}

	/** Starts on 127.0.0.1; port 0 takes a free one. Returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/tsa", handler(this::timeStamp, "application/timestamp-reply"));
		server.createContext("/ocsp", handler(this::ocsp, "application/ocsp-response"));
		server.createContext("/crl", handler(request -> crl(), "application/pkix-crl"));
		server.start();
		return server.getAddress().getPort();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	private interface Answer {
		byte[] answer(byte[] request) throws Exception;
	}

	private static HttpHandler handler(final Answer answer, final String contentType) {
		return new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body;
				int status = 200;
				// Any failure, a malformed request included, gives HTTP 400 with the exception
				// text as plain text. An OCSP responder answers a malformed request with an OCSP
				// response of status malformedRequest instead.
				try {
					body = answer.answer(readAll(exchange.getRequestBody()));
				} catch (Exception e) {
					body = String.valueOf(e).getBytes("UTF-8");
					status = 400;
				}
				exchange.getResponseHeaders().set("Content-Type", status == 200 ? contentType : "text/plain");
				exchange.sendResponseHeaders(status, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		};
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private byte[] timeStamp(byte[] request) throws Exception {
		TimeStampRequest req = new TimeStampRequest(request);
		TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(tsaKeys.getPrivate(), tsaCert, TSPAlgorithms.SHA256, "1.2.3.4.1");
		tokens.setCertificatesAndCRLs(CertStore.getInstance("Collection",
				new CollectionCertStoreParameters(Arrays.asList(tsaCert, caCert)), "BC"));
		TimeStampResponseGenerator responses = new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED);
		return responses.generate(req, BigInteger.valueOf(serials.incrementAndGet()), new Date(), "BC").getEncoded();
	}

	private byte[] ocsp(byte[] request) throws Exception {
		OCSPReq req = new OCSPReq(request);
		BasicOCSPRespGenerator gen = new BasicOCSPRespGenerator(caKeys.getPublic());
		for (Req r : req.getRequestList()) {
			CertificateID id = r.getCertID();
			CertificateStatus status = CertificateStatus.GOOD;
			if (!id.matchesIssuer(caCert, "BC"))
				status = new UnknownStatus();
			else if (revoked.containsKey(id.getSerialNumber()))
				status = new RevokedStatus(revoked.get(id.getSerialNumber()), 0);
			gen.addResponse(id, status);
		}
		return new OCSPRespGenerator().generate(OCSPRespGenerator.SUCCESSFUL,
				gen.generate("SHA256withRSA", caKeys.getPrivate(), new X509Certificate[] { caCert }, new Date(), "BC")).getEncoded();
	}

	private byte[] crl() throws Exception {
		X509V2CRLGenerator gen = new X509V2CRLGenerator();
		gen.setIssuerDN(caCert.getSubjectX500Principal());
		gen.setThisUpdate(new Date());
		gen.setNextUpdate(new Date(System.currentTimeMillis() + DAY));
		gen.setSignatureAlgorithm("SHA256withRSA");
		synchronized (revoked) {
			for (Map.Entry<BigInteger, Date> entry : revoked.entrySet())
				gen.addCRLEntry(entry.getKey(), entry.getValue(), 0);
		}
		return gen.generate(caKeys.getPrivate(), "BC").getEncoded();
	}

	/**
	 * Starts the server (args: port, default 8777; output folder, default "."; password, default
	 * "test") and writes a test CA (ca.pem), the TSA certificate (tsa.pem) and a signer's key with
	 * its chain (signer.p12, alias "signer") into the folder.
	 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8777;
		File dir = new File(args.length > 1 ? args[1] : ".");
		char[] password = (args.length > 2 ? args[2] : "test").toCharArray();
		PkiServer pki = new PkiServer("CN=Test CA, O=Local Test");
		pki.start(port);
		KeyPair signerKeys = newKeyPair();
		X509Certificate signer = pki.issue("CN=Test Signer, O=Local Test", signerKeys.getPublic(), pki.url("/ocsp"), pki.url("/crl"));
		KeyStore p12 = KeyStore.getInstance("PKCS12");
		p12.load(null, null);
		p12.setKeyEntry("signer", signerKeys.getPrivate(), password, new Certificate[] { signer, pki.caCert });
		FileOutputStream out = new FileOutputStream(new File(dir, "signer.p12"));
		p12.store(out, password);
		out.close();
		writePem(new File(dir, "ca.pem"), pki.caCert);
		writePem(new File(dir, "tsa.pem"), pki.tsaCert);
		System.out.println("time stamps: " + pki.url("/tsa"));
		System.out.println("OCSP:        " + pki.url("/ocsp"));
		System.out.println("CRL:         " + pki.url("/crl"));
		System.out.println("wrote ca.pem, tsa.pem and signer.p12 (alias signer) to " + dir.getAbsolutePath());
	}

	private static void writePem(File file, Object object) throws IOException {
		PEMWriter writer = new PEMWriter(new java.io.FileWriter(file));
		writer.writeObject(object);
		writer.close();
	}
}
