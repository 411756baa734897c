/*
 * Loads a PKCS#12 store from a stream through Bouncy Castle and keeps the key and chain of its
 * first alias. All reading happens in the constructor, so the getters only return stored values.
 * The one password opens both the store and the key.
 */
package ch.abacus.lib.util.report.sign;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class SignerKeystorePKCS12 implements SignerKeystore {

    /**
     * Shared by all instances: the first constructor call creates it and registers it with
     * Security, and later calls reuse it.
     */
    private static Provider prov = null; // wird nur 1x beim ersten Zugriff
    // erzeugt
    private KeyStore ks;
    private String alias;
    private String pwd;
    private PrivateKey key;
    private Certificate[] chain;

    public SignerKeystorePKCS12(InputStream inp, String passw)
            throws KeyStoreException, NoSuchAlgorithmException, IOException,
            CertificateException, UnrecoverableKeyException {
        if (prov == null) {
            prov = new BouncyCastleProvider();
            Security.addProvider(prov);
        }
        ks = KeyStore.getInstance("pkcs12", prov);

        pwd = passw;
        ks.load(inp, pwd.toCharArray());

        // Only the first alias is used, and an empty store makes nextElement throw
        // NoSuchElementException.
        alias = ks.aliases().nextElement();
        // The cast assumes the entry holds a private key, and getKey returns null when the alias
        // has no key.
        key = (PrivateKey) ks.getKey(alias, pwd.toCharArray());
        chain = ks.getCertificateChain(alias);

    }

    public PrivateKey getPrivateKey() {
        return key;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EI_EXPOSE_REP", justification = "Wir brauchen das []!")
    public Certificate[] getChain() {
        // Returns the internal array itself, so a caller's changes affect this object.
        return chain;
    }

    public Provider getProvider() {
        return ks.getProvider();
    }

}
