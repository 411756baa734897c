/*
 * Runs one PDF signing job in the background. It first opens the input PDF with the owner
 * password, only to choose the signature field and decide on form flattening. It then closes the
 * reader, prepares the chosen certificate and signs into the output file. Progress goes through
 * 10, 20, 40, 60 and 80, and the outer finally reports 100 on success and on failure alike. Read
 * errors become SignatureException, and runtime errors during signing are logged and rethrown as
 * AbortedException.
 */
package ch.abacus.hotdog.lib.sign;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.util.report.sign.Alias;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.preview.CertificateFilter;
import ch.abacus.lib.util.report.preview.FilingOptions;
import ch.abacus.lib.util.report.preview.SignatureException;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.logging.Level;

/** Sign thread. */
public class SignatureWorker extends SigningUtilitiesWorker {

	/**
	 * Blank field to sign into. When it is null, doInBackground inspects the document instead and
	 * also sets the flatten flag.
	 */
	private String blankSignatureName;

	/**
	 * Everything except the field name goes to the base class, which keeps the files, options and
	 * timestamp switch.
	 */
	public SignatureWorker(FilingOptions filingOptions, PdfListenerInterface listenerInterface, File fileIn, File fileOut, byte[] xmp, String filePassword, String blankSignatureName, boolean ignoreTimestamping) {
		super(filingOptions, listenerInterface, fileIn, fileOut, xmp, filePassword, ignoreTimestamping);
		this.blankSignatureName = blankSignatureName;
	}

	@Override
	protected File doInBackground() throws Exception {
		try {
			String signatureName = null;
			try {
				fireProgress(10, GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "progress creating reader"));
				// The reader is used only to inspect form fields. It is closed in the inner
				// finally, so the file is released before signing reopens it by path.
				PdfReader pdfReader = new PdfReader(fileIn.getAbsolutePath(), filingOptions.getOwnerPassword());
				try {
					fireProgress(20, GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "progress finding signature"));
					if (this.blankSignatureName == null) {
						// 0 means no blank signature field, -1 aborts
						int selectedSignature = 0;
						AcroFields acroFields = pdfReader.getAcroFields();
						// True as soon as the document already holds at least one signature field.
						boolean hasSignature = acroFields.getSignatureNames().size() > 0;
						if (selectedSignature == -1) {
							throw new AbortedException();
						} else if (selectedSignature == 0) {
							signatureName = null;
						} else {
							List signNames = pdfReader.getAcroFields().getBlankSignatureNames();
							signatureName = (String) signNames.get(selectedSignature - 1);
						}
						// Flattening is turned on only for documents with no signature yet,
						// because flattening would rewrite form fields that existing signatures
						// cover.
						filingOptions.setFormFlatten(!hasSignature);
					} else {
						// A given name skips all inspection and leaves the flatten option as the
						// caller set it.
						signatureName = this.blankSignatureName;
					}
				} finally {
					pdfReader.close();
				}
			} catch (IOException e) {
				// The reader has already been closed by the inner finally when this wraps the I/O
				// failure.
				throw new SignatureException(e);
			}
			fireProgress(40, GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "progress initializing certificates"));

			try {
				// The provider must initialize the alias's certificate before the chain and the
				// stores below are requested.
				filingOptions.getCertificateAlias().getProvider().initializeCertificate(filingOptions.getCertificateAlias());
				// accepts only certificates that pass the signing checks
				CertificateFilter filter = new CertificateFilter() {
					@Override public boolean accept(Alias alias, Certificate[] certificates, Certificate certificate) {
						try {
							SigningUtilities.checkCertificate(alias, certificates, (X509Certificate) certificate);
							return true;
						} catch (SigningNotAllowedException e) {
							return false;
						}
					}
				};
				// Its result is not kept. The same filter is passed again when the stores are
				// fetched for signing.
				filingOptions.getCertificateAlias().getProvider().getCertificateChain(filingOptions.getCertificateAlias(), filter);

				signer = new PdfSignaturePostImpl();
				signer.setIgnoreTimeStampInvoker(ignoreTimestamping);

				String fileNameIn = fileIn.getAbsolutePath();
				// Without signature data the chosen field name is not recorded anywhere.
				if (filingOptions.getSignatureData() != null) {
					filingOptions.getSignatureData().setBlankSignatureName(signatureName);
				}

				fireProgress(60, GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "progress signing"));
				signer.signDocument(filingOptions, filingOptions.getCertificateAlias().getProvider().getCertificateStores(filingOptions.getCertificateAlias(), filter), fileNameIn, fileOut.getAbsolutePath(), xmp);
				fireProgress(80, GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "progress closing"));
				return fileOut;
			} catch (RuntimeException e) {
				GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
				throw new AbortedException(e);
			}
		} finally {
			fireProgress(100, "");
		}
	}
}
