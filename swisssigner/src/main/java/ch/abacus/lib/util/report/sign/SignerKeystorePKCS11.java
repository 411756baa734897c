/*
 * Adapts a token alias to SignerKeystore by delegating to the provider object that the alias
 * supplies. getPrivateKey first initialises that provider for the alias and turns
 * SignatureException into a RuntimeException. getChain returns null when the chain cannot be read.
 */
package ch.abacus.lib.util.report.sign;

import ch.abacus.hotdog.lib.util.report.sign.Alias;
import ch.abacus.hotdog.lib.util.report.sign.VirtualProviderInterface;
import ch.abacus.lib.util.report.preview.SignatureException;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.Certificate;
import java.util.List;

public class SignerKeystorePKCS11 implements SignerKeystore {

    private VirtualProviderInterface virtualProvider;
    private Alias alias;

    public SignerKeystorePKCS11(Alias alias) {

        this.alias = alias;
        // This is a cached reference, but getPrivateKey and getProvider still call
        // alias.getProvider() again.
        this.virtualProvider = alias.getProvider();

    }

    @Override
    public PrivateKey getPrivateKey() {
        try {
            //init virtual provider ist wichtig!!!!
            virtualProvider.initializeCertificate(alias);

            return alias.getProvider().getPrivatekey();
        } catch (SignatureException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Certificate[] getChain() {
        try {
            List<Certificate> certificates = virtualProvider.getCertificateChain(alias, null);
            return certificates.toArray(new Certificate[certificates.size()]);
        } catch (SignatureException e) {
            // Callers must check for null, because a failed lookup is not rethrown.
            return null;
        }
    }

    @Override
    public Provider getProvider() {
        return alias.getProvider().getProvider();
    }
}
