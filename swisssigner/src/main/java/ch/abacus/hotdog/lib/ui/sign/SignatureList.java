/*
 * Gathers certificate chains into SignatureListData entries. It builds either one entry without an
 * alias from a given certificate list, or one entry per keystore alias, sorted by alias without
 * regard to case.
 */
package ch.abacus.hotdog.lib.ui.sign;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

public class SignatureList {

    private List<SignatureListData> list = new ArrayList<SignatureListData>();

    public SignatureList(List<Certificate> singleCertificates) {
        // Single entry with a null alias, so this form is never passed through the alias sort.
        list.add(new SignatureListData(null, singleCertificates));
    }

    public SignatureList(KeyStore keystore) throws KeyStoreException {
        for (Enumeration<String> enumeration = keystore.aliases(); enumeration.hasMoreElements();) {
            String alias = enumeration.nextElement();
            Certificate certificate = keystore.getCertificate(alias);
            Certificate[] chain = keystore.getCertificateChain(alias);
            // An alias without a chain gets a one-element chain holding just its certificate.
            if (chain == null) {
                chain = new Certificate[] { certificate };
            }
            list.add(new SignatureListData(alias, Arrays.asList(chain)));
        }
        // Case-insensitive order, for example "alpha" before "Beta" before "gamma".
        Collections.sort(list, new Comparator<SignatureListData>() {
            public int compare(SignatureListData o1, SignatureListData o2) {
                return o1.getAlias().compareToIgnoreCase(o2.getAlias());
            }
        });
    }

    /**
     * Returns the internal list itself, so changes made by a caller show in this object.
     */
    public List<SignatureListData> getCertificateList() {
        return list;
    }

}
