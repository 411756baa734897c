/*
 * Pairs a certificate list with a root state supplied by the caller and with a root state computed
 * from the list. The constructor walks a reversed copy. It marks the chain Complete only when
 * every certificate that is not self-signed is issued by the next one in that order, and the walk
 * ends on a self-signed certificate.
 */
package ch.abacus.lib.util.report.sign;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SortedContainer {

    private List<Certificate> certificates;
    private RootState documentRootState;
    private RootState currentRootState;

    public SortedContainer(RootState documentRootState, List<Certificate> certificates) {
        this.documentRootState = documentRootState;
        this.certificates = certificates;
        boolean ok = true;
        // The list is copied before reversing, so the caller's list keeps its order.
        List<Certificate> temp = new ArrayList<>(certificates);
        Collections.reverse(temp);
        for (int i = 0; i < temp.size(); i++) {
            X509Certificate cert = (X509Certificate) temp.get(i);
            boolean issuerIsSubject = cert.getSubjectX500Principal().equals(cert.getIssuerX500Principal());
            if (!issuerIsSubject) {
                if ((i < temp.size() - 1)) {
                    X509Certificate nextCertificate = (X509Certificate) temp.get(i + 1);
                    // Example: [root, intermediate, leaf] reverses to [leaf, intermediate, root];
                    // leaf issuer matches intermediate subject, intermediate issuer matches root
                    // subject, and the self-signed root is skipped, so the result is Complete.
                    ok = ok && cert.getIssuerX500Principal().equals(nextCertificate.getSubjectX500Principal());
                } else {
                    // A last certificate that is not self-signed has nothing left to check
                    // against, so the result is Incomplete; an empty list stays Complete.
                    ok = false;
                }
            }
        }
        currentRootState = ok ? RootState.Complete : RootState.Incomplete;
    }

    public List<Certificate> getCertificates() {
        return certificates;
    }

    public RootState getDocumentRootState() {
        return documentRootState;
    }

    public RootState getCurrentRootState() {
        return currentRootState;
    }
}
