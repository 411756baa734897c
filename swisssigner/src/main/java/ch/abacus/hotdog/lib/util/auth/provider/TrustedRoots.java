package ch.abacus.hotdog.lib.util.auth.provider;

import ch.abacus.hotdog.lib.Edition;
import ch.abacus.hotdog.lib.util.SystemProperties;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class TrustedRoots {

    private static final List<TrustedRootInterface> roots = new ArrayList<>();

    static {
        roots.add(new SwissSignRoot());
        roots.add(new SwissSignG3Root());
        roots.add(new BITRoot());
        roots.add(new QuoVadisRoot());
        roots.add(new SwisscomRoot());

        if (SystemProperties.getSwissSignerTestRoot())
            roots.add(new TestRoot());

        if (Edition.getEdition().hasCatchAllProvider())
            roots.add(new CatchAllRoot());
    }

    /**
     * Returns the trusted root interface responsible for signing the given certificate.
     *
     * @param cert the certificate to test with
     * @param certs certificate chain from the same pkcs7 signature, will be tested if cert is direct signed by a provider certificate
     * @return the root interface or null, if no root was able to handle
     */
    public static final TrustedRootInterface getProviderOf(X509Certificate cert, List<Certificate> certs) {
        //Check for cert at first, it will most likely be the requested one
        for (TrustedRootInterface iface : roots) {
            if (iface.isIssuerOf(cert))
                return iface;
        }

        //Check the certificate chain for a provider certificate
        for (Certificate cerT : certs) {
            for (TrustedRootInterface iface : roots) {
                if (iface.isIssuerOf((X509Certificate) cerT))
                    return iface;
            }
        }

        return null;
    }

    public static final List<TrustedRootInterface> getRoots() {
        return roots;
    }

    public static final boolean isQualifiedCAIssuer(X509Certificate cert) {
        for (TrustedRootInterface provider : roots) {
            if (provider.isIssuerOf(cert))
                return true;
        }
        return false;
    }
}
