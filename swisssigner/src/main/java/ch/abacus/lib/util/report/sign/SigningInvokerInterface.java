package ch.abacus.lib.util.report.sign;

import ch.abacus.lib.util.report.preview.CertificateStore;
import ch.abacus.lib.util.report.preview.FilingOptions;
import ch.abacus.lib.util.report.preview.SignatureException;

import java.io.File;

/**
 * Two-phase signing: a begin call returns bytes, endSignature takes the signature data, and close
 * ends the session.
 */
public interface SigningInvokerInterface {
    /**
     * Gives the first part of the certification.
     */
    byte[] beginCertification(CertificateStore[] certificates, FilingOptions filingOptions, File srcFile, byte[] foot) throws SignatureException;


    /**
     * Counterpart of beginCertification for an ordinary signature, with the same arguments.
     */
    byte[] beginSignature(CertificateStore[] certificates, FilingOptions filingOptions, File srcFile, byte[] foot) throws SignatureException;

    /**
     * This sets the full name of the signing person.
     */
    void setFullName(String fullName);

    /**
     * Finishes the signature with the given signature data.
     */
    boolean endSignature(byte[] signatureData) throws SignatureException;

    /**
     * Closes the signing
     */
    void close();

}
