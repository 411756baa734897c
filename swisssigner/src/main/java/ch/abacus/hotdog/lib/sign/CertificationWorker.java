/*
 * Background task that certifies a PDF with the alias chosen in the filing options, reporting
 * progress at 10, 40, 70 and 90 percent. doInBackground first binds the signature data container
 * to the options, then initialises the alias through its provider. It gathers certificate stores
 * through a filter that admits only certificates passing SigningUtilities.checkCertificate.
 * Finally a PdfSignaturePostImpl writes the certified document to fileOut.
 */
package ch.abacus.hotdog.lib.sign;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.util.report.sign.Alias;
import ch.abacus.hotdog.lib.util.report.sign.VirtualProviderInterface;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.preview.CertificateFilter;
import ch.abacus.lib.util.report.preview.FilingOptions;
import ch.abacus.lib.util.report.preview.SignatureException;
import ch.abacus.lib.util.report.sign.PdfSignatureDataContainer;

import java.io.File;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

/**
 * A worker thread used to certify a PDF
 * 
 */
public class CertificationWorker extends SigningUtilitiesWorker {
	private PdfSignatureDataContainer signatureDataContainer;

	public CertificationWorker(FilingOptions filingOptions, PdfListenerInterface listenerInterface, PdfSignatureDataContainer signatureDataContainer, File fileIn, File fileOut, byte[] xmp,
			String filePassword, boolean ignoreTimestamping) {
		super(filingOptions, listenerInterface, fileIn, fileOut, xmp, filePassword, ignoreTimestamping);
		this.signatureDataContainer = signatureDataContainer;
	}

	@Override
	protected File doInBackground() throws Exception {
		fireProgress(10, (GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "progress creating reader"))); //$NON-NLS-1$
		// Form fields stay editable, and the container gets the options' certification level
		// before certifyDocument receives filingOptions.
		filingOptions.setFormFlatten(false);
		filingOptions.setSignatureData(signatureDataContainer);
		signatureDataContainer.setCertificationLevel(filingOptions.getCertificationLevel());
		try {
			fireProgress(40, (GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "progress initializing certificates"))); //$NON-NLS-1$
			// check certificate chain
			VirtualProviderInterface provider = filingOptions.getCertificateAlias().getProvider();
			provider.initializeCertificate(filingOptions.getCertificateAlias());
			// Rejected certificates are simply dropped here; unlike the dialog filters, no
			// exception is recorded.
			CertificateFilter filter = new CertificateFilter() {
				public boolean accept(Alias alias, Certificate[] certs, Certificate cert) {
					try {
						SigningUtilities.checkCertificate(alias, certs, (X509Certificate) cert);
						return true;
					} catch (SigningNotAllowedException snae) {
						return false;
					}
				}
			};
			provider.getCertificateChain(filingOptions.getCertificateAlias(), filter);
			signer = new PdfSignaturePostImpl();
			// signer and ignoreTimestamping are inherited; the flag is the one passed to the
			// constructor.
			signer.setIgnoreTimeStampInvoker(ignoreTimestamping);
			String fileNameIn = fileIn.getAbsolutePath();
			fireProgress(70, (GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "progress certifying"))); //$NON-NLS-1$
			signer.certifyDocument(filingOptions, provider.getCertificateStores(filingOptions.getCertificateAlias(), filter), fileNameIn, fileOut.getAbsolutePath(), xmp);
			fireProgress(90, (GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "progress closing"))); //$NON-NLS-1$
			return fileOut;
		} catch (RuntimeException rte) {
			throw new SignatureException(rte);
		}
	}

}
