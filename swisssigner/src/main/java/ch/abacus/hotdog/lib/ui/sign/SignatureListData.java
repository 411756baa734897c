/*
 * Pairs one keystore alias (null for an unnamed certificate list) with its certificate chain,
 * storing the given list reference as it is.
 */
package ch.abacus.hotdog.lib.ui.sign;

import java.security.cert.Certificate;
import java.util.List;

public class SignatureListData {
    private String alias;
    private List<Certificate> certificates;

    public SignatureListData(String alias, List<Certificate> certificates) {
        this.alias = alias;
        this.certificates = certificates;
    }

    public String getAlias() {
        return alias;
    }

    public List<Certificate> getCertificates() {
        return certificates;
    }
}
