package ch.abacus.hotdog.lib.util.auth.provider;

import java.security.cert.X509Certificate;

public interface TrustedRootInterface {

    String getId();

    boolean canSign();

    String[] getPEMFileName();

    /**
     *
     * @return true if this root is able to validate qualified certificates, has to be EIDIV comaptible as well
     */
    boolean canValidateQualifiedCertificates();

    /**
     *
     * @return true if this root is able to validate EIDIV certificates
     */
    boolean canValidateEIDIVCertificates();

    boolean isIssuerOf(X509Certificate cert);
}
