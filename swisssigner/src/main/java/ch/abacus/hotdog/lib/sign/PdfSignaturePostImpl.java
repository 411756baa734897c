/*
 * Adapts PdfSignatureHandler to an external PKCS#11 signer: each certify or sign call builds a
 * fresh PKCS11SimpleOCSPExternalTimeStamp through getSigner, wraps it in PdfExternalSignature,
 * runs the begin and end phases, and deletes the output file and closes the signer if the end
 * phase fails. The latest wrapper stays in a field so getOCSPResponseCode reports the OCSP outcome
 * of the most recent call.
 */
package ch.abacus.hotdog.lib.sign;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.util.SystemProperties;
import ch.abacus.hotdog.lib.util.TSAClientBouncyCastle;
import ch.abacus.hotdog.lib.util.system.FileUtil;
import ch.abacus.lib.util.report.preview.CertificateStore;
import ch.abacus.lib.util.report.preview.FilingOptions;
import ch.abacus.lib.util.report.preview.SignatureException;
import ch.abacus.lib.util.report.sign.PdfExternalSignature;
import ch.abacus.lib.util.report.sign.PdfSignatureHandler;
import ch.abacus.lib.util.report.sign.SignerKeystorePKCS11;

import com.lowagie.text.pdf.TSAClient;

import java.io.File;

public class PdfSignaturePostImpl implements PdfSignatureHandler {
	/**
	 * Default timestamp server, replaceable through SystemProperties.getOverrideURLTSA; null
	 * account and password are passed to the TSA client.
	 */
	private static final String TSA_URL = "http://tsa.swisssign.net/";
	private static final String TSA_ACCNT = null;
	private static final String TSA_PASSW = null;
	private boolean ignoreTimeStampInvoker;
	// always provide an Handler to access the ocsp response code!
	private PKCS11SimpleOCSPExternalTimeStamp pkcs11Wrapper;
	
	public void setIgnoreTimeStampInvoker(boolean state) {
		this.ignoreTimeStampInvoker = state;
	}
	
	public boolean certifyDocument(
			FilingOptions filingOptions,
			CertificateStore[] store,
			String fileNameIn,
			String fileNameOut,
			byte[] xmp) throws SignatureException {
		PdfExternalSignature signer = getSigner(ignoreTimeStampInvoker, filingOptions, fileNameIn);
		byte hash[] = signer.certifyDocument(filingOptions, store, fileNameIn, fileNameOut, xmp);
		try {
			byte[] signature;
			if (ignoreTimeStampInvoker) {
				// In this mode the hash returned from the certify phase is signed by the
				// certificate alias's provider; otherwise null is passed on.
				signature = filingOptions.getCertificateAlias().getProvider().signData(filingOptions.getCertificateAlias(), hash);
			} else {
				signature = null;
			}
			return signer.endSignature(signature);
		} catch (SignatureException se) {
			FileUtil.delete(new File(fileNameOut));
			signer.close();
			throw se;
		}
	}
	
	public boolean signDocument(
			FilingOptions filingOptions,
			CertificateStore[] store,
			String fileNameIn,
			String fileNameOut) throws SignatureException {
		return signDocument(filingOptions, store, fileNameIn, fileNameOut, null);
	}
	
	private PdfExternalSignature getSigner(
			boolean ignoreTimeStampInvoker,
			FilingOptions filingOptions,
			String fileNameIn) {
		// The keystore picks the best supported algorithm for the globally preferred one; with no
		// result, SHA256 is used.
		HashAlgorithm algorithm = filingOptions.getCertificateAlias().getProvider().getParentKeystore().getBestPossibleAlgorithmFor(
				GlobalStatusHolder.instance.getHashAlgorithm());
		algorithm = algorithm == null ? HashAlgorithm.SHA256 : algorithm;
		
		// With ignoreTimeStampInvoker set, no TSA client is given, so no timestamp is requested;
		// otherwise a TSA client using the global proxy is created. Both branches store the
		// wrapper for getOCSPResponseCode.
		if (ignoreTimeStampInvoker) {
			pkcs11Wrapper = new PKCS11SimpleOCSPExternalTimeStamp(
					fileNameIn,
					new SignerKeystorePKCS11(filingOptions.getCertificateAlias()),
					GlobalStatusHolder.instance.getVerificationContainer().getSystemKeystore(),
					null,
					GlobalStatusHolder.instance.getSignatureRenderer(),
					ignoreTimeStampInvoker,
					algorithm);
			
			return new PdfExternalSignature(fileNameIn, pkcs11Wrapper);
		} else {
			TSAClient tsaClient = new TSAClientBouncyCastle(SystemProperties.getOverrideURLTSA(TSA_URL), TSA_ACCNT, TSA_PASSW);
			((TSAClientBouncyCastle) tsaClient).setProxy(GlobalStatusHolder.instance.getCommandLine().getProxy());
			pkcs11Wrapper = new PKCS11SimpleOCSPExternalTimeStamp(
					fileNameIn,
					new SignerKeystorePKCS11(filingOptions.getCertificateAlias()),
					GlobalStatusHolder.instance.getVerificationContainer().getSystemKeystore(),
					tsaClient,
					GlobalStatusHolder.instance.getSignatureRenderer(),
					ignoreTimeStampInvoker,
					algorithm);
			
			return new PdfExternalSignature(fileNameIn, pkcs11Wrapper);
		}
	}
	
	public boolean signDocument(
			FilingOptions filingOptions,
			CertificateStore[] store,
			String fileNameIn,
			String fileNameOut,
			byte[] xmp) throws SignatureException {
		PdfExternalSignature signer = getSigner(ignoreTimeStampInvoker, filingOptions, fileNameIn);
		signer.beginSignature(store, filingOptions, new File(fileNameOut), xmp);
		try {
			// As in certifyDocument, only an endSignature failure deletes the output and closes
			// the signer.
			byte[] signature = null;
			return signer.endSignature(signature);
		} catch (SignatureException se) {
			FileUtil.delete(new File(fileNameOut));
			signer.close();
			throw se;
		}
	}

	public OCSPResponseCode getOCSPResponseCode() {
		// Null when no signer has been created yet, otherwise the status of the most recently
		// created wrapper.
		return pkcs11Wrapper != null ? pkcs11Wrapper.getOCSPResponseCode() : null;
	}
}
