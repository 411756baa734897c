/*
 * Trusted root that recognises certificates by their issuer CN, and that asks the current edition,
 * under this root's ID, whether it may sign.
 */
package ch.abacus.hotdog.lib.util.auth.provider;

import ch.abacus.hotdog.lib.Edition;

import com.lowagie.text.pdf.PdfPKCS7;

import java.security.cert.X509Certificate;

public class BITRoot extends AbstractRoot {

    public static final String ID = "BIT";

    @Override
    public boolean canSign() {
        return Edition.getEdition().mayIssueSignature(getId());
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String[] getPEMFileName() {
        // A new array is built on each call, so a caller may change it without affecting later
        // results.
        return new String[] {"BIT_admin-c-root01.pem", "BIT_admin-root-ca.pem"};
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
            String cn = xname.getField("CN");
            // The check ignores case and looks for a substring, so any issuer CN containing the
            // fixed text in any letter case matches. A missing CN yields false.
            if (cn != null && cn.toLowerCase().contains("adminca-a-t01"))
                return true;
        }
        return false;
    }

}
