/*
 * Trusted root that recognises certificates by both the issuer O and CN fields, and that asks the
 * current edition, under this root's ID, whether it may sign.
 */
package ch.abacus.hotdog.lib.util.auth.provider;

import ch.abacus.hotdog.lib.Edition;

import com.lowagie.text.pdf.PdfPKCS7;

import java.security.cert.X509Certificate;

public class QuoVadisRoot extends AbstractRoot {

    public static final String ID = "QuoVadis";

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
        // A single resource name is returned, in a new array on each call.
        return new String[] {"Quovadis_root_ca.pem"};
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
            String o =  xname.getField("O");
            // Both issuer fields are required. O must contain the provider text, and CN must
            // contain either that text or the second alternative, all compared in lower case. A
            // certificate with O but no CN is rejected.
            return o != null && o.toLowerCase().contains("quovadis") && cn != null && (cn.toLowerCase().contains("quovadis") || cn.toLowerCase().contains("qv schweiz"));
        }
        return false;
    }
}
