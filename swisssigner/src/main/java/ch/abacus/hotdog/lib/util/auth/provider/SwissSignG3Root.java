/*
 * Trusted root for the third set of root resources that recognises certificates by the issuer O
 * field alone. Whether it may sign is decided by the edition for this ID.
 */
package ch.abacus.hotdog.lib.util.auth.provider;

import ch.abacus.hotdog.lib.Edition;

import com.lowagie.text.pdf.PdfPKCS7;

import java.security.cert.X509Certificate;

public class SwissSignG3Root implements TrustedRootInterface {

    public static final String ID = "SwissSign_G3";
    /**
     * The array stays private and is handed out only as a clone, so callers cannot alter the
     * shared list of resource names.
     */
    private static final String[] CERTIFICATE_RESOURCES = new String[] {"SwissSign_gold_root_g3.pem", "SwissSign_platinum_root_g3.pem", "SwissSign_silver_root_g3.pem"};

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public boolean canSign() {
        return Edition.getEdition().mayIssueSignature(getId());
    }

    @Override
    public String[] getPEMFileName() {
        return CERTIFICATE_RESOURCES.clone();
    }

    @Override
    public boolean canValidateQualifiedCertificates() {
        return true;
    }

    @Override
    public boolean canValidateEIDIVCertificates() {
        return true;
    }

    @Override
    public boolean isIssuerOf(X509Certificate cert) {
        PdfPKCS7.X509Name xname = PdfPKCS7.getIssuerFields(cert);
        if (xname != null) {
            String o =  xname.getField("O");
            // This is the same O-field substring test that SwissSignRoot uses, so a certificate
            // matches both roots. In TrustedRoots, the root registered earlier, SwissSignRoot, is
            // therefore the one getProviderOf returns.
            return o != null && o.toLowerCase().contains("swisssign ag");
        }
        return false;
    }
}
