/*
 * Signs or certifies a PDF in a single call by running PdfExternalSignature's two steps around the
 * signing provider of the filing options' certificate alias. The begin step returns the bytes to
 * sign, the provider computes the signature, and endSignature embeds it and supplies the returned
 * flag.
 */
package ch.abacus.lib.util.report.sign;

import ch.abacus.lib.util.report.preview.CertificateStore;
import ch.abacus.lib.util.report.preview.FilingOptions;
import ch.abacus.lib.util.report.preview.SignatureException;

import java.io.File;

public class PdfSignatureFatImpl implements PdfSignatureHandler
{
    
    public PdfSignatureFatImpl() {}

    public boolean signDocument(FilingOptions filingOptions, CertificateStore[] store, String fileNameIn, String fileNameOut) throws SignatureException
    {
        // Signing without metadata passes a null xmp.
        return signDocument(filingOptions,store,fileNameIn,fileNameOut,null);
    }

    public boolean signDocument(FilingOptions filingOptions, CertificateStore[] store, String fileNameIn, String fileNameOut, byte[] xmp) throws SignatureException
    {
        // Each call builds its own PdfExternalSignature, so calls share no state.
        PdfExternalSignature signature=new PdfExternalSignature(fileNameIn);
        byte[] hash=signature.beginSignature(store,filingOptions,new File(fileNameOut),xmp);
        byte[] encoding=filingOptions.getCertificateAlias().getProvider().calculateSignature(hash);
        return signature.endSignature(encoding);
    }

    public boolean certifyDocument(FilingOptions filingOptions, CertificateStore[] store, String fileNameIn, String fileNameOut, byte[] xmp) throws SignatureException
    {
        PdfExternalSignature signature=new PdfExternalSignature(fileNameIn);
        byte[] hash=signature.certifyDocument(filingOptions,store,fileNameIn,fileNameOut,xmp);
        byte[] encoding=filingOptions.getCertificateAlias().getProvider().calculateSignature(hash);
        return signature.endSignature(encoding);
    }
}
