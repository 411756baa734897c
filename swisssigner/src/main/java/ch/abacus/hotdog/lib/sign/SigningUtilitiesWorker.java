/*
 * Abstract background worker that carries the inputs of one PDF signing run and produces a File
 * while publishing Integer progress. Constructor arguments are stored in protected fields,
 * fireProgress forwards progress as a PdfProgressEvent to the listener's notifications, and
 * getOCSPResponseCode reads from the signer field once it is set.
 */
package ch.abacus.hotdog.lib.sign;

import ch.abacus.hotdog.lib.SwingWorker;
import ch.abacus.hotdog.lib.request.PdfProgressEvent;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.preview.FilingOptions;

import java.io.File;

public abstract class SigningUtilitiesWorker extends SwingWorker<File, Integer> {
	protected FilingOptions			filingOptions;
	protected File					fileIn;
	protected boolean				ignoreTimestamping;
	protected File					fileOut;
	protected byte[]				xmp;
	protected String				filePassword;
	protected boolean				didOCSP;
	protected PdfListenerInterface	listenerInterface;

	/**
	 * The xmp array reference is kept as given, so later changes the caller makes to it are seen
	 * by this worker.
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EI_EXPOSE_REP2", justification = "byte[] xmp hat kein externed API, darf also gemacht werden!")
	public SigningUtilitiesWorker(final FilingOptions filingOptions, final PdfListenerInterface listenerInterface, final File fileIn, final File fileOut, final byte[] xmp, final String filePassword, final boolean ignoreTimestamping) {
		this.listenerInterface = listenerInterface;
		this.ignoreTimestamping = ignoreTimestamping;
		this.filingOptions = filingOptions;
		this.fileIn = fileIn;
		this.fileOut = fileOut;
		this.xmp = xmp;
		this.filePassword = filePassword;
	}

	protected PdfSignaturePostImpl signer;

	/**
	 * Requires a non-null listenerInterface from the constructor.
	 */
	protected void fireProgress(final int progress, final String text) {
		this.listenerInterface.getNotifications().userAction(new PdfProgressEvent(progress, text));
	}

	/**
	 * Returns null while signer is unset.
	 */
	public OCSPResponseCode getOCSPResponseCode() {
		return signer != null ? signer.getOCSPResponseCode() : null;
	}
}
