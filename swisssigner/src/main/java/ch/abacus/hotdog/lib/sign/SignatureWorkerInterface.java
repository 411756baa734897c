/*
 * Contract for a component that checks certificates, shows signing and certification dialogs,
 * exposes filing options and a timestamp switch, and performs signing or certification of a PDF
 * into a new file. It also reports an OCSP response code.
 */
package ch.abacus.hotdog.lib.sign;

import ch.abacus.hotdog.lib.request.SignatureRequest;
import ch.abacus.hotdog.lib.ui.bar.SignatureRequestMode;
import ch.abacus.hotdog.lib.util.report.sign.Alias;
import ch.abacus.lib.util.report.preview.FilingOptions;
import ch.abacus.lib.util.report.preview.SignatureException;
import ch.abacus.lib.util.report.sign.PdfSignatureDataContainer;

import java.io.File;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public interface SignatureWorkerInterface {

	void checkCertificate(Alias alias, Certificate[] chain, X509Certificate signingCertificate);

	boolean showDialog(SignatureRequest signterm);

	boolean showCertificationDialog(SignatureRequestMode mode);

	FilingOptions getFilingOptions();

	void setIgnoreTimestamp(boolean ignoreTimestamping);

	/**
	 * Returns the written output file. Failures surface as the checked SignatureException, so
	 * callers must handle them.
	 */
	File sign(File fileIn, File fileOut, byte[] xmp, String filePassword, String blankSignatureName) throws SignatureException;

	File certify(SignatureRequestMode mode, PdfSignatureDataContainer pdfSignatureDataContainer, File fileIn, File fileOut, byte[] xmp, String filePassword) throws SignatureException;

	OCSPResponseCode getOCSPResponseCode();

}
