/*
 * Root for test and demo issuers that always allows signing and supplies no PEM resources.
 * TrustedRoots registers it only when the matching system property is set.
 */
package ch.abacus.hotdog.lib.util.auth.provider;

import com.lowagie.text.pdf.PdfPKCS7;

import java.security.cert.X509Certificate;

public class TestRoot extends AbstractRoot {

    @Override
    public boolean canSign() {
        return true;
    }

    @Override
    public String getId() {
        return "Test";
    }

    @Override
    public String[] getPEMFileName() {
        return null;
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
            String cert_cn = xname.getField("CN");
            // A match on either of two lower-cased substrings of the issuer CN is enough, and a
            // missing CN or unreadable issuer yields false.
            if (cert_cn != null && (cert_cn.toLowerCase().contains("abacus orbit") || cert_cn.toLowerCase().contains("demo")))
                return true;
        }
        return false;
    }
}
