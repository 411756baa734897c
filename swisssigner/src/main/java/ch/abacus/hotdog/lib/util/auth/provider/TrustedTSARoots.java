/*
 * Decides whether a certificate is a trusted time-stamping root by comparing its DER-encoded TBS
 * part byte for byte with that of root certificates read from the class path. The roots are loaded
 * once, when the class is initialised. A load failure there is rethrown unchecked, which makes
 * class initialisation fail.
 */
package ch.abacus.hotdog.lib.util.auth.provider;

import ch.abacus.hotdog.lib.resources.CertificateLoader;
import ch.abacus.hotdog.lib.sign.SigningUtilities;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrustedTSARoots {

    /**
     * Holds TBS bytes rather than certificates, and an entry is null when its resource was absent.
     */
    private static final List<byte[]> roots = new ArrayList<byte[]>();

    static {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
            roots.add(loadCertificate(certificateFactory, "SwissSign_platinum_g2.pem"));
            roots.add(loadCertificate(certificateFactory, "SwissSign_platinum_root_g3.pem"));
        }
        catch (CertificateException e) {
            throw new TrustedRootSerializationException(e);
        }
    }

    private static final byte[] loadCertificate(final CertificateFactory certificateFactory, final String classpathFileName) {
        // A root that is not on the class path (see README) is left out, as checkCARoots does: it
        // trusts no time stamp.
        if (CertificateLoader.class.getResource(classpathFileName) == null) {
            return null;
        }
        try {
            final Certificate certificate = SigningUtilities.loadCertificate(certificateFactory, classpathFileName);
            final X509Certificate realCertificate = (X509Certificate) certificate;
            // Only the to-be-signed part is kept, so the comparison covers the certificate content
            // but not its signature bytes.
            return realCertificate.getTBSCertificate();
        } catch (CertificateEncodingException e) {
            throw new TrustedRootSerializationException(e);
        } catch (CertificateException e) {
            throw new TrustedRootSerializationException(e);
        }
    }

    public static final boolean isTrustedTSA(X509Certificate certificate) {
        try {
            byte[] serializedStream = certificate.getTBSCertificate();
            for (byte[] root : roots) {
                // A null entry never equals the non-null bytes from getTBSCertificate, so an
                // absent root matches nothing.
                if (Arrays.equals(root, serializedStream)) {
                    return true;
                }
            }
        } catch (CertificateEncodingException e) {
            // An encoding failure is printed, and the method then reports false rather than
            // throwing.
            e.printStackTrace();
        }
        return false;
    }
}
