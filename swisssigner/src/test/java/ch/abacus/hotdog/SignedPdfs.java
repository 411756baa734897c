package ch.abacus.hotdog;

import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.OcspClientBouncyCastle;
import com.lowagie.text.pdf.PdfDate;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignature;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.TSAClientBouncyCastle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.qualified.QCStatement;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import stubs.pki.PkiServer;

/**
 * Signed test PDFs for the validation cases, signed with iText 2.1.7 and software keys from a local
 * {@link PkiServer}, and the trust store (the program's cacerts setting) that holds its test CA.
 * main writes one PDF per case into a folder and keeps the server running, for looking at the
 * program (see README).
 */
public class SignedPdfs {
	public static final String[] CASES = { "valid", "modified", "revoked-ocsp", "revoked-crl", "revoked-crl-unreachable", "untrusted",
			"timestamped", "timestamped-expired", "timestamped-untrusted-tsa", "unreachable", "qualified", "two-signatures" };

	public final PkiServer pki;
	/** A second CA, serving OCSP too, that the trust store does not hold. */
	public final PkiServer otherPki;

	public SignedPdfs() throws Exception {
		pki = new PkiServer("CN=Validation Test CA, O=Local Test");
		pki.start(0);
		otherPki = new PkiServer("CN=Untrusted Test CA, O=Local Test");
		otherPki.start(0);
	}

	public void stop() {
		pki.stop();
		otherPki.stop();
	}

	/** A JKS key store (password changeit) holding the CAs; set it as the cacerts setting. */
	public static File trustStore(File dir, PkiServer... cas) throws Exception {
		KeyStore store = KeyStore.getInstance("JKS");
		store.load(null, null);
		for (PkiServer ca : cas)
			store.setCertificateEntry(ca.caCert.getSubjectX500Principal().getName(), ca.caCert);
		File file = new File(dir, "cacerts.jks");
		FileOutputStream out = new FileOutputStream(file);
		store.store(out, "changeit".toCharArray());
		out.close();
		return file;
	}

	public File trustStore(File dir) throws Exception {
		return trustStore(dir, pki);
	}

	/** Makes the PDF of one of the CASES in dir, signed by "<case> signer". */
	public File make(File dir, String name) throws Exception {
		File file = new File(dir, name + ".pdf");
		File unsigned = TestPdfs.pages(dir, name + "-unsigned.pdf", 1);
		KeyPair keys = PkiServer.newKeyPair();
		String subject = "CN=" + name + " signer, O=Local Test";
		if (name.equals("revoked-crl")) {
			X509Certificate cert = pki.issue(subject, keys.getPublic(), null, pki.url("/crl"));
			pki.revoke(cert.getSerialNumber());
			sign(unsigned, file, "Signature1", keys, chain(cert, pki), false);
		} else if (name.equals("revoked-crl-unreachable")) {
			X509Certificate cert = pki.issue(subject, keys.getPublic(), closedPortUrl(), pki.url("/crl"));
			pki.revoke(cert.getSerialNumber());
			sign(unsigned, file, "Signature1", keys, chain(cert, pki), false);
		} else if (name.equals("untrusted")) {
			sign(unsigned, file, "Signature1", keys, chain(otherPki.issue(subject, keys.getPublic(), otherPki.url("/ocsp"), null), otherPki), false);
		} else if (name.equals("unreachable")) {
			sign(unsigned, file, "Signature1", keys, chain(pki.issue(subject, keys.getPublic(), closedPortUrl(), null), pki), false);
		} else if (name.equals("timestamped")) {
			signWithTimeStamp(unsigned, file, keys, chain(pki.issue(subject, keys.getPublic(), pki.url("/ocsp"), pki.url("/crl")), pki), pki);
		} else if (name.equals("timestamped-expired")) {
			signWithTimeStamp(unsigned, file, keys, chain(issue(pki, subject, keys, true), pki), pki);
		} else if (name.equals("timestamped-untrusted-tsa")) {
			signWithTimeStamp(unsigned, file, keys, chain(pki.issue(subject, keys.getPublic(), pki.url("/ocsp"), pki.url("/crl")), pki), otherPki);
		} else if (name.equals("javascript-md5")) {
			// iText's VeriSign filter signs an MD5 digest
			sign(withJavaScript(unsigned), file, "Signature1", keys, chain(pki.issue(subject, keys.getPublic(), pki.url("/ocsp"), null), pki),
					false, PdfSignatureAppearance.VERISIGN_SIGNED);
		} else if (name.equals("qualified")) {
			sign(unsigned, file, "Signature1", keys, chain(issue(pki, subject, keys, false), pki), false);
		} else {
			X509Certificate cert = pki.issue(subject, keys.getPublic(), pki.url("/ocsp"), pki.url("/crl"));
			if (name.equals("revoked-ocsp"))
				pki.revoke(cert.getSerialNumber());
			if (name.equals("valid"))
				unsigned = withBlankField(unsigned);
			sign(unsigned, file, "Signature1", keys, chain(cert, pki), false);
			if (name.equals("modified"))
				changeAfterSigning(file);
			if (name.equals("two-signatures"))
				signAgainRevoked(file);
		}
		return file;
	}

	/**
	 * A PDF signed by one or more signers of ca ("<name> signer", "<name> signer 2", ...), each in
	 * its own revision, whose certificates name the given OCSP URL and no CRL.
	 */
	public static File signedBy(File dir, String name, PkiServer ca, String ocspUrl, int signatures) throws Exception {
		File file = TestPdfs.pages(dir, name + "-unsigned.pdf", 1);
		for (int i = 1; i <= signatures; i++) {
			KeyPair keys = PkiServer.newKeyPair();
			X509Certificate cert = ca.issue("CN=" + name + " signer" + (i > 1 ? " " + i : "") + ", O=Local Test", keys.getPublic(), ocspUrl, null);
			File signed = new File(dir, name + (i < signatures ? "-" + i : "") + ".pdf");
			sign(file, signed, "Signature" + i, keys, chain(cert, ca), i > 1);
			file = signed;
		}
		return file;
	}

	private static Certificate[] chain(X509Certificate cert, PkiServer ca) {
		return new Certificate[] { cert, ca.caCert };
	}

	/**
	 * A signer certificate of the CA naming its OCSP URL: expired (it ended two days ago) or, if
	 * not, qualified (with a QC statement).
	 */
	private static X509Certificate issue(PkiServer ca, String subject, KeyPair keys, boolean expired) throws Exception {
		long day = 24L * 60 * 60 * 1000;
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		gen.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
		gen.setIssuerDN(ca.caCert.getSubjectX500Principal());
		gen.setSubjectDN(new X500Principal(subject));
		gen.setNotBefore(new Date(System.currentTimeMillis() - 30 * day));
		gen.setNotAfter(new Date(System.currentTimeMillis() + (expired ? -2 : 300) * day));
		gen.setPublicKey(keys.getPublic());
		gen.setSignatureAlgorithm("SHA256withRSA");
		gen.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
		gen.addExtension(X509Extensions.AuthorityInfoAccess, false, new AuthorityInformationAccess(
				new DERSequence(new AccessDescription(AccessDescription.id_ad_ocsp, new GeneralName(GeneralName.uniformResourceIdentifier, ca.url("/ocsp"))))));
		if (!expired)
			gen.addExtension(X509Extensions.QCStatements, false, new DERSequence(new QCStatement(QCStatement.id_etsi_qcs_QcCompliance)));
		return gen.generate(ca.caKeys.getPrivate(), "BC");
	}

	private static PdfSignatureAppearance appearance(File in, File out, String field, boolean append) throws Exception {
		PdfStamper stamper = PdfStamper.createSignature(new PdfReader(in.getAbsolutePath()), new FileOutputStream(out), '\0', null, append);
		PdfSignatureAppearance appearance = stamper.getSignatureAppearance();
		appearance.setReason("validation test");
		appearance.setLocation("localhost");
		appearance.setVisibleSignature(new Rectangle(100, append ? 450 : 600, 300, append ? 530 : 680), 1, field);
		return appearance;
	}

	/** iText signs with the software key itself. */
	private static void sign(File in, File out, String field, KeyPair keys, Certificate[] chain, boolean append) throws Exception {
		sign(in, out, field, keys, chain, append, PdfSignatureAppearance.WINCER_SIGNED);
	}

	/** The same, with iText's signature filter given. */
	private static void sign(File in, File out, String field, KeyPair keys, Certificate[] chain, boolean append,
			PdfName filter) throws Exception {
		PdfSignatureAppearance appearance = appearance(in, out, field, append);
		appearance.setCrypto(keys.getPrivate(), chain, null, filter);
		appearance.getStamper().close();
	}

	/**
	 * An external PKCS#7 with a time stamp from the time stamp server of tsa and the OCSP response
	 * embedded.
	 */
	private void signWithTimeStamp(File in, File out, KeyPair keys, Certificate[] chain, PkiServer tsa) throws Exception {
		PdfSignatureAppearance appearance = appearance(in, out, "Signature1", false);
		appearance.setCrypto(null, chain, null, PdfSignatureAppearance.WINCER_SIGNED);
		PdfSignature dic = new PdfSignature(PdfName.ADOBE_PPKLITE, new PdfName("adbe.pkcs7.detached"));
		dic.setReason(appearance.getReason());
		dic.setLocation(appearance.getLocation());
		dic.setDate(new PdfDate(appearance.getSignDate()));
		appearance.setCryptoDictionary(dic);
		int size = 20000;
		HashMap<PdfName, Integer> exclusions = new HashMap<PdfName, Integer>();
		exclusions.put(PdfName.CONTENTS, new Integer(size * 2 + 2));
		appearance.preClose(exclusions);

		MessageDigest digest = MessageDigest.getInstance("SHA1");
		InputStream data = appearance.getRangeStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = data.read(buffer)) > 0;)
			digest.update(buffer, 0, n);
		byte[] hash = digest.digest();
		Calendar now = Calendar.getInstance();
		byte[] ocsp = new OcspClientBouncyCastle((X509Certificate) chain[0], (X509Certificate) chain[1],
				PdfPKCS7.getOCSPURL((X509Certificate) chain[0])).getEncoded();
		PdfPKCS7 pkcs7 = new PdfPKCS7(keys.getPrivate(), chain, null, "SHA1", null, false);
		byte[] attributes = pkcs7.getAuthenticatedAttributeBytes(hash, now, ocsp);
		pkcs7.update(attributes, 0, attributes.length);
		byte[] encoded = pkcs7.getEncodedPKCS7(hash, now, new TSAClientBouncyCastle(tsa.url("/tsa")), ocsp);

		byte[] padded = new byte[size];
		System.arraycopy(encoded, 0, padded, 0, encoded.length);
		PdfDictionary contents = new PdfDictionary();
		contents.put(PdfName.CONTENTS, new PdfString(padded).setHexWriting(true));
		appearance.close(contents);
	}

	/** The PDF with a blank signature field "Blank1" added. */
	private static File withBlankField(File file) throws Exception {
		File out = new File(file.getParentFile(), "blank-" + file.getName());
		PdfStamper stamper = new PdfStamper(new PdfReader(file.getAbsolutePath()), new FileOutputStream(out));
		stamper.addSignature("Blank1", 1, 100, 300, 300, 380);
		stamper.close();
		return out;
	}

	/** The PDF with a document-level JavaScript. */
	private static File withJavaScript(File file) throws Exception {
		File out = new File(file.getParentFile(), "js-" + file.getName());
		PdfStamper stamper = new PdfStamper(new PdfReader(file.getAbsolutePath()), new FileOutputStream(out));
		stamper.addJavaScript("app.alert('hello');");
		stamper.close();
		return out;
	}

	/** Adds text to the signed file in an incremental update. */
	private static void changeAfterSigning(File file) throws Exception {
		File signed = rename(file);
		PdfStamper stamper = new PdfStamper(new PdfReader(signed.getAbsolutePath()), new FileOutputStream(file), '\0', true);
		ColumnText.showTextAligned(stamper.getOverContent(1), Element.ALIGN_LEFT, new Phrase("changed after signing"), 100, 500, 0);
		stamper.close();
	}

	/** Adds a second signature, by a signer whose certificate is revoked, in an incremental update. */
	private void signAgainRevoked(File file) throws Exception {
		KeyPair keys = PkiServer.newKeyPair();
		X509Certificate cert = pki.issue("CN=second signer, O=Local Test", keys.getPublic(), pki.url("/ocsp"), pki.url("/crl"));
		pki.revoke(cert.getSerialNumber());
		sign(rename(file), file, "Signature2", keys, chain(cert, pki), true);
	}

	private static File rename(File file) {
		File renamed = new File(file.getParentFile(), "first-" + file.getName());
		file.renameTo(renamed);
		return renamed;
	}

	/** An OCSP URL on a port where nothing listens. */
	private static String closedPortUrl() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return "http://127.0.0.1:" + port + "/ocsp";
	}

	/** Writes the trust store and one PDF per case into the folder (args[0]) and keeps serving. */
	public static void main(String[] args) throws Exception {
		File dir = new File(args.length > 0 ? args[0] : ".");
		dir.mkdirs();
		SignedPdfs pdfs = new SignedPdfs();
		System.out.println("trust store: " + pdfs.trustStore(dir).getAbsolutePath() + " (password changeit)");
		for (String name : CASES)
			System.out.println(pdfs.make(dir, name).getAbsolutePath());
		System.out.println("serving OCSP, CRL and time stamps at " + pdfs.pki.url("/") + "; stop with Ctrl+C");
	}
}
