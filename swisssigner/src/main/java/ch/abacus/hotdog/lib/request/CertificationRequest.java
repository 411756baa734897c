/*
 * Bundles the PDF signature data container with the SignatureRequestMode for one certification.
 * Both values are stored as given and cannot be changed afterwards.
 */
package ch.abacus.hotdog.lib.request;

import ch.abacus.hotdog.lib.ui.bar.SignatureRequestMode;
import ch.abacus.lib.util.report.sign.PdfSignatureDataContainer;

public class CertificationRequest {
	private PdfSignatureDataContainer signatureContainer;
	private SignatureRequestMode mode;
	
	public CertificationRequest(PdfSignatureDataContainer container, SignatureRequestMode mode){
		this.signatureContainer = container;
		this.mode = mode;
	}
	
	public SignatureRequestMode getMode(){
	  return this.mode;
	}
	
	public PdfSignatureDataContainer getContainer(){
	  return this.signatureContainer;
	}
}
