package ch.abacus.hotdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.GlobalStatusHolder.NlsType;
import ch.abacus.hotdog.lib.sign.SigningUtilities;
import ch.abacus.hotdog.lib.ui.sign.SignatureRenderer;
import ch.abacus.lib.util.report.sign.PdfSignatureInformation;
import ch.abacus.lib.util.report.sign.state.CertificateState;
import ch.abacus.lib.util.report.sign.state.HashState;
import ch.abacus.lib.util.report.sign.state.ModificationState;
import ch.abacus.lib.util.report.sign.state.RevocationState;
import ch.abacus.lib.util.report.sign.state.SignatureState;
import ch.abacus.lib.util.report.sign.state.TSAState;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The validation cases, each opened in the running program (File, open file) as signed by
 * {@link SignedPdfs}: the signature bar's result and the states the catalog, the certificate
 * viewer and the report show.
 */
public class ValidationCasesTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static SignedPdfs pdfs;

	@BeforeClass
	public static void startProgram() throws Exception {
		pdfs = new SignedPdfs();
		ValidationRuns.start(pdfs.trustStore(tmp.getRoot()), TestPdfs.pages(tmp.getRoot(), "unsigned.pdf", 1));
	}

	@AfterClass
	public static void stopServers() {
		pdfs.stop();
	}

	private static SignatureState open(String name, String expectedBarResult) throws Exception {
		ValidationRuns.open(pdfs.make(tmp.newFolder(), name));
		assertEquals(expectedBarResult, ValidationRuns.awaitResult(name));
		return ValidationRuns.signature(0).getSignatureState();
	}

	private static String filingFormText(String key) {
		return GlobalStatusHolder.instance.getNls(NlsType.FilingForm, key);
	}

	@Test
	public void valid() throws Exception {
		SignatureState state = open("valid", "signature bar ok");
		assertEquals(RevocationState.Good, state.getOcspState());
		assertEquals(CertificateState.Ok, state.getCertificateState());
		assertTrue(ValidationRuns.signature(0).isVerified());
	}

	@Test
	public void changedAfterSigning() throws Exception {
		SignatureState state = open("modified", "signature bar invalid");
		assertEquals(ModificationState.Modified, state.getModificationState());
		assertTrue(ValidationRuns.catalogRows().toString(), ValidationRuns.catalogRows().contains(
				filingFormText("certificate viewer modification info") + " " + filingFormText("certificate viewer document is modified")));
	}

	@Test
	public void revokedByOcsp() throws Exception {
		SignatureState state = open("revoked-ocsp", "signature bar invalid");
		assertEquals(RevocationState.Revocated, state.getOcspState());
		assertEquals(CertificateState.RevocatedOrInvalid, state.getCertificateState());
	}

	/** The signer's certificate names no OCSP responder, only the CRL that lists it. */
	@Test
	public void revokedByCrl() throws Exception {
		SignatureState state = open("revoked-crl", "signature bar invalid");
		assertEquals(RevocationState.Revocated, state.getOcspState());
	}

	/** Nothing listens at the certificate's OCSP URL, so its CRL, which lists it, decides. */
	@Test
	public void revokedByCrlWhenResponderUnreachable() throws Exception {
		SignatureState state = open("revoked-crl-unreachable", "signature bar invalid");
		assertEquals(RevocationState.Revocated, state.getOcspState());
	}

	/** The chain is in the signature, but its CA is not in the trust store. */
	@Test
	public void untrusted() throws Exception {
		SignatureState state = open("untrusted", "signature bar valid");
		assertFalse(ValidationRuns.signature(0).isVerified());
		assertEquals(CertificateState.ValidButWeak, state.getCertificateState());
		assertTrue(ValidationRuns.catalogRows().contains(filingFormText("certificate viewer incomplete certificate chain")));
	}

	/** Time stamp from the local server, the OCSP response embedded. */
	@Test
	public void timeStamped() throws Exception {
		SignatureState state = open("timestamped", "signature bar ok");
		PdfSignatureInformation signature = ValidationRuns.signature(0);
		assertTrue(SigningUtilities.isTimestamped(signature));
		assertEquals(signature.getPkcs7().getTimeStampDate(), signature.getDate());
		assertEquals(TSAState.Ok, state.getTsaState());
		assertEquals(RevocationState.Good, state.getOcspState());
	}

	/** The time stamp comes from the authority of the CA that the trust store does not hold. */
	@Test
	public void timeStampedByUntrustedAuthority() throws Exception {
		SignatureState state = open("timestamped-untrusted-tsa", "signature bar ok");
		assertTrue(SigningUtilities.isTimestamped(ValidationRuns.signature(0)));
		assertEquals(TSAState.Revocated, state.getTsaState());
	}

	/**
	 * The signer's certificate had expired at the time stamp, so the time stamp's authority is
	 * looked up among the program's TSA roots, none of which is shipped: not trusted.
	 */
	@Test
	public void timeStampedWithExpiredCertificate() throws Exception {
		open("timestamped-expired", "signature bar ok");
		PdfSignatureInformation signature = ValidationRuns.signature(0);
		assertFalse(SigningUtilities.isTrustedTSA(signature));
		String[] expiration = SignatureRenderer.getSignatureExpirationStrings(signature);
		assertEquals(filingFormText("signature expiration date invalid"), expiration[0]);
		assertEquals(filingFormText("signature expiration date expired"), expiration[1]);
	}

	/** Nothing listens at the certificate's OCSP URL, and it names no CRL. */
	@Test
	public void responderUnreachable() throws Exception {
		SignatureState state = open("unreachable", "signature bar valid");
		assertEquals(RevocationState.Unknown, state.getOcspState());
		assertEquals(CertificateState.ValidButWeak, state.getCertificateState());
	}

	/** A hash the program does not accept (MD5) in a document with JavaScript stays invalid. */
	@Test
	public void unacceptedHashWithJavaScript() throws Exception {
		SignatureState state = open("javascript-md5", "signature bar invalid");
		assertEquals(HashState.Red, state.getHashState());
		assertEquals(CertificateState.RevocatedOrInvalid, state.getCertificateState());
	}

	/** A certificate with a QC statement, from a CA the program has no provider for. */
	@Test
	public void qualified() throws Exception {
		open("qualified", "signature bar ok qualified");
	}
}
