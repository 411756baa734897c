/*
 * Turns a PdfSignatureInformation into the fields a signature view displays, and classifies its
 * signing certificate into a CertificateType. The two-argument constructor does all of the work:
 * it copies the signature's text fields and date, checks the certificate chain against
 * TrustedRoots and SigningUtilities, and reads the subject's names. Every field has a setter, so
 * callers can overwrite any derived value afterwards. When the signature has no certificates, only
 * the signature reference is stored, and every other field keeps its default of null or false.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.sign.SigningUtilities;
import ch.abacus.hotdog.lib.util.auth.provider.TrustedRootInterface;
import ch.abacus.hotdog.lib.util.auth.provider.TrustedRoots;
import ch.abacus.lib.util.report.sign.PdfSignatureInformation;

import com.lowagie.text.pdf.PdfPKCS7;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.logging.Level;

public class PdfSignatureProxy {
	
	/**
	 * Possible results of the certificate classification done in the constructor, from the least
	 * specific to the most specific.
	 */
	public static enum CertificateType {
		NonSwissSignCertificate, Normal, Qualified, Mehrwertsteuer
	}
	
	private boolean isModified;
	private boolean hasVerificationErrors;
	
	private String name;
	private String reason;
	private String location;
	private String contact;
	private String subject;
	
	private Calendar date;
	
	private CertificateType certificateType;
	
	private String commonName;
	private String organisation;
	
	private boolean canRenderQC;
	private boolean canRenderELDIV;
	
	private PdfSignatureInformation signature;
	
	public PdfSignatureProxy() {
	}
	
	/**
	 * When issuePersonalSignature is true, the organisation is not read from the certificate and
	 * stays null.
	 */
	public PdfSignatureProxy(PdfSignatureInformation si, boolean issuePersonalSignature) {
		signature = si;
		
		// Without certificates there is nothing to classify, so the whole derivation is skipped,
		// including the copying of the text fields.
		if (si.getCertificates().size() > 0) {
			isModified = si.isModified();
			hasVerificationErrors = si.getVerificationErrors().size() > 0;
			
			name = si.getName();
			reason = si.getReason();
			location = si.getLocation();
			contact = si.getContact();
			subject = si.getSubject();
			
			date = si.getDate();
			
			boolean isQualifiedCAIssuer = false;
			
			// The OR gathers a result over the whole chain, so a single certificate from a
			// qualified CA issuer anywhere in the list is enough. Each entry is cast to
			// X509Certificate, so any other certificate type would throw here.
			for (Certificate certificate : si.getCertificates()) {
				isQualifiedCAIssuer |= TrustedRoots.isQualifiedCAIssuer((X509Certificate) certificate);
			}
			
			Certificate certificate = si.getSigningCertificate();
			boolean isQualified = false;
			
			// The checks override each other in this order: Mehrwertsteuer beats Qualified, which
			// beats Normal, which beats NonSwissSignCertificate. The ELDIV test below does not
			// depend on the issuer test, so an ELDIV certificate whose chain has no qualified CA
			// issuer still ends up as Mehrwertsteuer.
			certificateType = CertificateType.NonSwissSignCertificate;
			if (isQualifiedCAIssuer) {
				certificateType = CertificateType.Normal;
				isQualified = SigningUtilities.isQualifiedCertificate(certificate);
			}
			
			// When no provider is found for the signing certificate and its chain, root is null
			// and both render flags become false.
			TrustedRootInterface root = TrustedRoots.getProviderOf((X509Certificate) certificate, si.getCertificates());
			
			canRenderQC = root != null && root.canValidateQualifiedCertificates();
			canRenderELDIV = root != null && root.canValidateEIDIVCertificates();
			
			boolean isMehrwertsteuertZert = SigningUtilities.isELDIVCertificate(certificate);
			
			if (isMehrwertsteuertZert) {
				certificateType = CertificateType.Mehrwertsteuer;
			}
			else if (isQualified) {
				certificateType = CertificateType.Qualified;
			}
			
			// If reading a name throws a RuntimeException, the failure is only logged. The fields
			// that were not reached stay null, while the type and render flags derived above are
			// kept.
			try {
				commonName = SigningUtilities.extractCommonName(certificate);
				if (!issuePersonalSignature) {
					// Takes the "O" (organisation) attribute of the certificate's X.509 subject.
					organisation = (PdfPKCS7.getSubjectFields((X509Certificate) certificate).getField("O"));
				}
			}
			catch (RuntimeException rte) {
				GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", rte);
			}
		}
	}
	
	public PdfSignatureInformation getSignatureInformation() {
		return signature;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getReason() {
		return reason;
	}
	
	public void setReason(String reason) {
		this.reason = reason;
	}
	
	public String getLocation() {
		return location;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}
	
	public String getContact() {
		return contact;
	}
	
	public void setContact(String contact) {
		this.contact = contact;
	}
	
	public String getSubject() {
		return subject;
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public Calendar getDate() {
		return date;
	}
	
	public void setDate(Calendar date) {
		this.date = date;
	}
	
	public boolean isModified() {
		return isModified;
	}
	
	public boolean hasVerificationErrors() {
		return hasVerificationErrors;
	}
	
	public CertificateType getCertificateType() {
		return certificateType;
	}
	
	public String getCommonName() {
		return commonName;
	}
	
	public String getOrganisation() {
		return organisation;
	}
	
	public void setCertificateType(CertificateType certificateType) {
		this.certificateType = certificateType;
	}
	
	public void setCommonName(String commonName) {
		this.commonName = commonName;
	}
	
	public void setOrganisation(String organisation) {
		this.organisation = organisation;
	}
	
	public boolean canRenderQC() {
		return canRenderQC;
	}
	
	public boolean canRenderELDIV() {
		return canRenderELDIV;
	}
	
	public void setCanRenderQC(boolean canRenderQC) {
		this.canRenderQC = canRenderQC;
	}
	
	public void setCanRenderELDIV(boolean canRenderELDIV) {
		this.canRenderELDIV = canRenderELDIV;
	}
	
	public void setModified(boolean isModified) {
		this.isModified = isModified;
	}
	
	public void setHasVerificationErrors(boolean hasVerificationErrors) {
		this.hasVerificationErrors = hasVerificationErrors;
	}
	
}
