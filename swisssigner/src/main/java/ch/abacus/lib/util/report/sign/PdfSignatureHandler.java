/*
 * Contract for signing or certifying the PDF at fileNameIn into fileNameOut with the given options
 * and certificate stores. Each method returns a success flag and reports failure with
 * SignatureException.
 */
package ch.abacus.lib.util.report.sign;

import ch.abacus.lib.util.report.preview.CertificateStore;
import ch.abacus.lib.util.report.preview.FilingOptions;
import ch.abacus.lib.util.report.preview.SignatureException;

public interface PdfSignatureHandler
{
    /**
     * xmp carries metadata; the four-argument overload leaves it out.
     */
    public boolean signDocument(FilingOptions filingOptions, CertificateStore[] store, String fileNameIn, String fileNameOut, byte[] xmp) throws SignatureException;

    public boolean signDocument(FilingOptions filingOptions, CertificateStore[] store, String fileNameIn, String fileNameOut) throws SignatureException;

    public boolean certifyDocument(FilingOptions filingOptions, CertificateStore[] store, String fileNameIn, String fileNameOut, byte[] xmp) throws SignatureException;
}
