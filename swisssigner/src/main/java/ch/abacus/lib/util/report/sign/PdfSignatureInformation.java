package ch.abacus.lib.util.report.sign;

import ch.abacus.lib.util.report.sign.crl.CRLStore;
import ch.abacus.lib.util.report.sign.state.SignatureState;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPKCS7;

import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PdfSignatureInformation
{
    private boolean  completeDocumentCertificateChain;
    private boolean  completeCurrentCertificateChain;
    private String   signatureName;
    private String   name;
    private boolean  validated;                
    
    private String                   digestAlgorithm;
    private String                   hashAlgorithm;
    
    private CRLStore crlStore;
    private ArrayList<CRL> crls = new ArrayList<CRL>();
    private String   reason,location,contact;
    private String   subject;
    private Calendar date;
    private Rectangle                position;
    private int                      page;
    private SignatureState           signatureState;
    private PdfPKCS7                 pkcs7;
    private boolean                  coversWholeDocument;
    private boolean                  modified;
    private int                      revision;
    private boolean                  isLastRevision;
    private List<Certificate>  certificates=new ArrayList<Certificate>();
    private List<Certificate>  originalCertificates=new ArrayList<Certificate>();
    private List<String>             verificationErrors=new ArrayList<String>();

    public Certificate getSigningCertificate()
    {
        return certificates.get(certificates.size()-1);    
    }

    public CRLStore getCRLStore() {
        return crlStore;
    }

    public ArrayList<CRL> getCRLs() {
        return crls;
    }

    public void setCRLStore(CRLStore crlStore) {
        this.crlStore = crlStore;
    }

    public void setCRLs(ArrayList<CRL> crls) {
        this.crls = crls;
    }

    public Certificate getSigningIssuerCertificate()
    {
        return certificates.get(certificates.size()-(certificates.size()>1 ? 2 : 1) );    
    }
    
    public Certificate getHighestIssuerCertificate()
    {
        return certificates.get(0);
    }
        
    /**
     * Get location
     * @return location
     */
    public String getLocation()
    {
        return location;
    }

    
    /**
     * Get rectangle
     * @return Rectangle
     */
    public Rectangle getPosition()
    {
        return position;
    }
    
    /**
     * Get page
     *
     * @return int
     */
    public int getPage()
    {
        return page;
    }

    public void setPage(int page)
    {
        this.page=page;
    }
    
    public void setPosition(Rectangle position)
    {
        this.position=position;
    }
    
    public void setLocation(String location)
    {
        this.location=location;
    }
    
    /**
     * Get reason
     */
    public String getReason()
    {
        return reason;
    }

    public void setReason(String reason)
    {
        this.reason=reason;
    }
    
    
    
    /**
     * Get signature name
     * @return signaturename
     */
    public String getSignatureName()
    {
        return signatureName;
    }
    
    public void setSignatureName(String name)
    {
        signatureName=name;
    }
    
    public void setValidated(boolean state)
    {
        validated=state;
    }
   
    /**
     * Get validation state
     * @return validation state
     */
    public boolean isValidated()
    {
        return validated;
    }

    /**
     * Get name
     * @return name
     */
    public String getName()
    {
        return name;
    }

    public void setName(String name) 
    {
        this.name = name;
    }
    
    /**
     * Get contact
     * @return contact
     */
    public String getContact()
    {
        return contact;
    }

    public void setContact(String contact)
    {
        this.contact=contact;
    }
    
    /**
     * @return true if covers whole document
     */
    public boolean coversWholeDocument()
    {
        return coversWholeDocument;
    }

    public void setCoversWholeDocument(boolean coversWholeDocument)
    {
        this.coversWholeDocument=coversWholeDocument;
    }
    
    
    /**
     * Get subject
     * @return subject
     */
    public String getSubject()
    {
        return subject;
    }
    
    public void setSubject(String subject)
    {
        this.subject=subject;
    }

    /**
     * Indicates whether the document has been modified
     * @return return true if document has been modified  
     */
    public boolean isModified()
    {
        return modified;
    }
    
    /**
     * Set modified status
     * @param modified the status
     */
    public void setModified(boolean modified)
    {
        this.modified=modified;
    }

    /**
     * Is the signature verified?
     * @return true if there are no verification errors
     */
    public boolean isVerified() {
         return getVerificationErrors().size() == 0;
    }

    /**
     * The date at which the digital signature is created
     * @return returns date Calendar
     */
    public Calendar getDate()
    {
        return date;
    }
    /**
     * The date at which the digital signature is created
     * @param date the date the signature was created
     */
    public void setDate(Calendar date)
    {
        this.date=date;
    }

    public List<String> getVerificationErrors() {
        return verificationErrors;
    }

    public void setVerificationErrors(List<String> verificationErrors) {
        this.verificationErrors.clear();
        this.verificationErrors.addAll(verificationErrors);
    }

    /**
     * Get revision
     * @return revision number
     */
    public int getRevision()
    {
        return revision;
    }

    public void setRevision(int revision)
    {
        this.revision=revision;
    }
    
    /**
     * Set last revision status
     * @param state revision status
     */
    public void setIsLastRevision(boolean state)
    {
        isLastRevision=state;
    }
   
    /**
     * Indicates if this is the last revision
     * @return return true if it is the last revision
     */
    public boolean isLastRevision()
    {
        return isLastRevision;
    }

    /**
     * Set complete document certificate chain status
     * @param state complete certificate chain in signature
     */
    public void setCompleteDocumentCertificateChain(boolean state)
    {
        this.completeDocumentCertificateChain=state;
    }
    
    /**
     * Checks if document has full certificate chain
     * @return return complete certificate chain
     */
    public boolean hasCompleteDocumentCertificateChain()
    {
        return completeDocumentCertificateChain;
    }

    /**
     * Checks if complete certificate chain exists in signature
     * @return return complete certificate chain
     */
    public boolean hasCompleteCurrentCertificateChain()
    {
        return completeCurrentCertificateChain;
    }

    public void setCompleteCurrentCertificateChain(boolean completeCurrentCertificateChain)
    {
        this.completeCurrentCertificateChain=completeCurrentCertificateChain;
    }

    /**
     * Get certificates
     * @return the certificates
     */
    public List<Certificate> getCertificates()
    {
        return certificates;    
    }
    
    /**
     * Get original certificates
     * @return the original certificates
     */
    public List<Certificate> getOriginalCertificates()
    {
        return originalCertificates;    
    }

    public String getDigestAlgorithm() {
        return digestAlgorithm;
    }

    public void setDigestAlgorithm(String digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    public String getHashAlgorithm() {
        return hashAlgorithm;
    }

    public void setHashAlgorithm(String hashAlgorithm) {
        this.hashAlgorithm = hashAlgorithm;
    }

    public void setPkcs7(PdfPKCS7 pkcs7) {
        this.pkcs7 = pkcs7;
    }

    public PdfPKCS7 getPkcs7() {
        return pkcs7;
    }
    
    public SignatureState getSignatureState() {
        if(signatureState == null) {
            signatureState = new SignatureState(this);
        }
        return signatureState;
    }
}
