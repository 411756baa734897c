/*
 * Drives signing and certification of PDFs through Swing forms. showDialog or
 * showCertificationDialog runs a FilingForm and stores its FilingOptions. sign or certify then
 * unlocks the alias's private key via its keystore and runs a SignatureWorker or
 * CertificationWorker while the caller blocks on the result. Worker progress is forwarded to the
 * listener interface as PdfProgressEvents. A dialog method must run first, since sign and certify
 * read the stored options; the last worker is kept so its OCSP result can be queried afterwards.
 */
package ch.abacus.hotdog.lib.sign;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.request.PdfProgressEvent;
import ch.abacus.hotdog.lib.request.SignatureRequest;
import ch.abacus.hotdog.lib.ui.bar.SignatureRequestMode;
import ch.abacus.hotdog.lib.ui.sign.FilingForm;
import ch.abacus.hotdog.lib.ui.sign.PINDialogCancelledException;
import ch.abacus.hotdog.lib.util.SystemProperties;
import ch.abacus.hotdog.lib.util.report.sign.Alias;
import ch.abacus.lib.util.report.pdf.PdfFileInterface;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.preview.CertificateFilter;
import ch.abacus.lib.util.report.preview.FilingFormOptions;
import ch.abacus.lib.util.report.preview.FilingOptions;
import ch.abacus.lib.util.report.preview.SignatureException;
import ch.abacus.lib.util.report.sign.PdfCertificationLevel;
import ch.abacus.lib.util.report.sign.PdfSignatureData;
import ch.abacus.lib.util.report.sign.PdfSignatureDataContainer;
import ch.abacus.lib.util.report.sign.SignatureRectangle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.concurrent.ExecutionException;

import javax.swing.JFrame;

public class HardwareSignatureWorker extends AbstractSignatureWorker implements SignatureWorkerInterface {
	private JFrame parent;
	private FilingFormOptions filingFormOptions = new FilingFormOptions();
	/**
	 * Taken from the last FilingForm; null until a dialog method has run.
	 */
	private FilingOptions filingOptions;
	private PdfListenerInterface listenerInterface;
	private PdfFileInterface fileInterface;
	/**
	 * Each dialog method resets this to false, so setIgnoreTimestamp only takes effect if called
	 * after the dialog and before sign or certify.
	 */
	private boolean ignoreTimestamp;

	public HardwareSignatureWorker(JFrame parent, PdfListenerInterface listenerInterface, PdfFileInterface fileInterface) {
		this.parent = parent;
		this.listenerInterface = listenerInterface;
		this.fileInterface = fileInterface;
	}

	public FilingOptions getFilingOptions() {
		return filingOptions;
	}
	
	public void setIgnoreTimestamp(boolean state) {
		this.ignoreTimestamp = state;
	}

	public boolean showDialog(SignatureRequest request) {
		// signing
		boolean isVisible = request.getMode() == SignatureRequestMode.VisibleCertificationNeeded || request.getMode() == SignatureRequestMode.VisibleSignatureNeeded;
		SignatureRectangle rectangle = request.getSignatureRetangle();
		request.setSignatureRectangle(rectangle);
		ignoreTimestamp = false;
		filingFormOptions = new FilingFormOptions();
		filingFormOptions.setEncryption(false);
		filingFormOptions.setForgetSessions(true);
		filingFormOptions.setHasReason(true);
		filingFormOptions.setPrefillClientSignature(true);
		filingFormOptions.setHasSignature(false);
		filingFormOptions.setVisibleSignature(isVisible);
		// Each rejected certificate's exception is added to the options' invalid-certificate list.
		filingFormOptions.setFilter(new CertificateFilter() {
			public boolean accept(Alias alias, Certificate[] certs, Certificate cert) {
				try {
					SigningUtilities.checkCertificate(alias, certs, (X509Certificate) cert);
					return true;
				} catch (SigningNotAllowedException snae) {
					filingFormOptions.getInvalidCertificates().add(snae);
					return false;
				}
			}
		});
		FilingForm filingForm = new FilingForm(parent, filingFormOptions, fileInterface, request);
		// When the override property is set the form is not displayed, and its current options and
		// OK state are returned as they are.
		boolean overrideFileRequest = SystemProperties.getOverrideRequest();
		try	{
			if (!overrideFileRequest)
				filingForm.show(null);
		} catch (PINDialogCancelledException de){
			// nothing to do here as we just return
		}
		// A cancelled PIN dialog is swallowed, so the result still comes from the form's OK state.
		filingOptions = filingForm.getFilingOptions();
		return filingForm.getOk();
	}
	
	public boolean isOsSupported() {
		return true;
	}
	
	public File sign(final File fileIn, final File fileOut, final byte[] xmp, String filePassword, String blankSignatureName) throws SignatureException {
		Alias alias = filingOptions.getCertificateAlias();
		// If the keystore does not obtain the private key password, no worker starts and the
		// method returns null.
		if (alias.getProvider().getParentKeystore().fetchPrivateKeyPassword(parent, alias)) {
			thread = new SignatureWorker(filingOptions, listenerInterface, fileIn, fileOut, xmp, filePassword, blankSignatureName, ignoreTimestamp);
			thread.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					if (evt.getPropertyName().equals("progress")) { //$NON-NLS-1$
						// The worker sends the percentage as the old value and the message as the
						// new value of its progress property, hence the two casts.
						listenerInterface.getNotifications().userAction(new PdfProgressEvent((Integer)evt.getOldValue(), (String)evt.getNewValue()));
					}
				}
			});
			thread.execute();
			try {
				// get blocks the calling thread until doInBackground finishes, so sign returns
				// only after the signed file is written.
				return (File) thread.get();
			} catch (InterruptedException ie) {
				// Restores the interrupt flag before reporting the interruption.
				Thread.currentThread().interrupt();
				throw new SignatureException(ie);
			} catch (ExecutionException e) {
				// An AbortedException cause is wrapped; any other cause is rethrown as is, cast to
				// SignatureException.
				if (e.getCause() instanceof AbortedException) {
					throw new SignatureException(e.getCause());
				} else {
					throw (SignatureException) e.getCause();
				}
			}
		}
		return null;
	}
	
	public OCSPResponseCode getOCSPResponseCode() {
		// Null until sign or certify has created a worker.
		return thread != null ? thread.getOCSPResponseCode() : null;
	}
	
	public boolean showCertificationDialog(SignatureRequestMode mode) {
		// certification 
		filingFormOptions = new FilingFormOptions();
		filingFormOptions.setEncryption(false);
		filingFormOptions.setForgetSessions(true);
		// Reason and location fields appear only for these four modes.
		filingFormOptions.setHasReason(mode == SignatureRequestMode.PostSpecialMode || mode == SignatureRequestMode.VisibleCertificationNeeded || mode == SignatureRequestMode.VisibleSignatureNeeded || mode == SignatureRequestMode.InvisibleCertificationNeeded);
		filingFormOptions.setPrefillClientSignature(true);
		filingFormOptions.setHasSignature(false);
		filingFormOptions.setHasLocation(mode == SignatureRequestMode.PostSpecialMode || mode == SignatureRequestMode.VisibleCertificationNeeded || mode == SignatureRequestMode.VisibleSignatureNeeded || mode == SignatureRequestMode.InvisibleCertificationNeeded);
		filingFormOptions.setVisibleSignature(false);
		// PostSpecialMode hides the certification choice; its level is fixed after the form closes
		// instead.
		filingFormOptions.setHasCertification(mode != SignatureRequestMode.PostSpecialMode);
		filingFormOptions.setFilter(new CertificateFilter() {
			public boolean accept(Alias alias, Certificate[] certs, Certificate cert) {
				try {
					checkCertificate(alias, certs, (X509Certificate) cert);
					return true;
				} catch (SigningNotAllowedException snae) {
					filingFormOptions.getInvalidCertificates().add(snae);
					return false;
				}
			}
		});
		ignoreTimestamp = false;
		// The form is prefilled with the name of the first virtual signature, or an empty name
		// when there is none.
		String certName = GlobalStatusHolder.instance.getVirtualSignatures().size() > 0 ? ((PdfSignatureData) GlobalStatusHolder.instance.getVirtualSignatures().get(0)).getSignatureName() : ""; //$NON-NLS-1$
		FilingForm filingForm = new FilingForm(parent, filingFormOptions, fileInterface, new SignatureRequest(mode, 1, null, null, certName));
		filingForm.show(null);					
		filingOptions = filingForm.getFilingOptions();
		if (mode == SignatureRequestMode.PostSpecialMode) {
			// Overrides whatever level the form produced.
			filingOptions.setCertificationLevel(PdfCertificationLevel.FormFillingAndAnnotations);
		}
		return filingForm.getOk();
	}
	
	public File certify(SignatureRequestMode mode, PdfSignatureDataContainer signatureDataContainer, final File fileIn, final File fileOut, final byte[] xmp, String filePassword) throws SignatureException {
		if (mode == SignatureRequestMode.PostSpecialMode) {
			// With exactly one signature, the document is signed into the container's blank
			// signature instead of certified.
			if (signatureDataContainer.getSignatures().size() == 1) {
				// single signature, we use it
				return sign(fileIn, fileOut, xmp, filePassword, signatureDataContainer.getBlankSignature());
			} else {
				// certify using the personal signature
				signatureDataContainer.setCertificationSignature(GlobalStatusHolder.instance.getPersonalSignature());
				// Retries as VisibleCertificationNeeded, which takes the else branch. Recursion is
				// thus one level deep and reuses the filing options from the earlier dialog.
				return certify(SignatureRequestMode.VisibleCertificationNeeded, signatureDataContainer, fileIn, fileOut, xmp, filePassword);
			}
		} else {
			Alias alias = filingOptions.getCertificateAlias();
			if (alias.getProvider().getParentKeystore().fetchPrivateKeyPassword(parent, alias)) {
				thread = new CertificationWorker(filingOptions, listenerInterface, signatureDataContainer, fileIn, fileOut, xmp, filePassword, ignoreTimestamp);
				thread.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						if (evt.getPropertyName().equals("progress")) { //$NON-NLS-1$
							listenerInterface.getNotifications().userAction(new PdfProgressEvent((Integer)evt.getOldValue(), (String)evt.getNewValue()));
						}
					}
				});
				thread.execute();
				try {
					return (File) thread.get();
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
					throw new SignatureException(ie);
				} catch (ExecutionException e) {
					// Unlike sign, every failure cause is rethrown through the SignatureException
					// cast, with no special case for AbortedException.
					throw (SignatureException) e.getCause(); 
				}
			}
			// Reached when the private key password was not obtained.
			return null;
		}
	}	
}
