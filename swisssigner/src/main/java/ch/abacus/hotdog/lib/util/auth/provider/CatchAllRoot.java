/*
 * Fallback root that claims every certificate as its issuer and always allows signing. It
 * validates neither qualified nor EIDIV certificates, and it supplies no PEM resources, so callers
 * must accept a null array.
 */
package ch.abacus.hotdog.lib.util.auth.provider;

import java.security.cert.X509Certificate;

public class CatchAllRoot implements TrustedRootInterface {
    @Override
    public String getId() {
        return "*";
    }

    @Override
    public boolean canSign() {
        return true;
    }

    @Override
    public String[] getPEMFileName() {
        return null;
    }

    @Override
    public boolean canValidateQualifiedCertificates() {
        return false;
    }

    @Override
    public boolean canValidateEIDIVCertificates() {
        return false;
    }

    @Override
    public boolean isIssuerOf(X509Certificate cert) {
        return true;
    }
}
