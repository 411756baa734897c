/*
 * Builds a display label for a keystore entry from its certificate's subject CN and O fields plus
 * the alias name, shared by the root types that extend this class.
 */
package ch.abacus.hotdog.lib.util.auth.provider;

import ch.abacus.hotdog.lib.util.report.sign.Alias;
import ch.abacus.hotdog.lib.util.report.sign.VirtualKeystoreInterface;

import com.lowagie.text.pdf.PdfPKCS7;

import java.security.cert.X509Certificate;

/**
 * Contains all common root util functions to reduce code redundation for roots.
 */
public abstract class AbstractRoot implements TrustedRootInterface {

    /**
     * Returns null only when the subject fields cannot be read, and the keystore argument is not
     * used. Example: CN "A", O "B", alias "k" gives "A, B (k)", and with neither field the label
     * is " (k)".
     */
    public String getPrettyNameForAlias(VirtualKeystoreInterface keystore, Alias alias, X509Certificate cert) {
        PdfPKCS7.X509Name xname = PdfPKCS7.getSubjectFields(cert);
        if (xname!= null) {

            String cn = xname.getField("CN");
            String o = xname.getField("O");

            StringBuilder sb = new StringBuilder();

            if (cn != null) {
                sb.append(cn);
                if (o != null) {
                    sb.append(", ").append(o);
                }
            }
            else if (o != null) {
                sb.append(o);
            }

            sb.append(" (").append(alias.getName()).append(")");

            return sb.toString();
        }
        return null;
    }

}
