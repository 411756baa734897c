/*
 * Provides shared logic for a keystore that is also its own single provider, built on a
 * java.security KeyStore that subclasses create in createKeystore. Several entry points call
 * initialize first, which loads the KeyStore once and sets the initialized flag. uninitialize
 * clears the flag and removes the KeyStore's provider from the global Security list. Aliases are
 * listed from key entries and filtered by key usage or a CertificateFilter, and their chains are
 * exposed as certificates, encoded bytes or CertificateStore objects. Signing uses an RSA
 * Signature named after the best hash the subclass supports, with a key loaded per call by
 * signData or a key cached by initializeCertificate for calculateSignature.
 */
package ch.abacus.hotdog.lib.util.report.sign;

import ch.abacus.hotdog.lib.sign.HashAlgorithm;
import ch.abacus.lib.util.report.preview.CertificateFilter;
import ch.abacus.lib.util.report.preview.CertificateStore;
import ch.abacus.lib.util.report.preview.SignatureException;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public abstract class AbstractKeystore implements VirtualKeystoreInterface, VirtualProviderInterface {

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualKeystoreInterface#getLibraryPath()
     */

    public String getLibraryPath() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualKeystoreInterface#isSmartCard()
     */

    public boolean isSmartCard() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualKeystoreInterface#getVirtualProviders()
     */

    public List<VirtualProviderInterface> getVirtualProviders() {
        // The keystore acts as its own only provider, so this list holds just this instance, added
        // by the constructor, and callers get the list itself.
        return dummyProvider;
    }

    private List<VirtualProviderInterface> dummyProvider = new ArrayList<VirtualProviderInterface>();

    /**
     * Private key cached by initializeCertificate for calculateSignature and getPrivatekey; null
     * until that call succeeds.
     */
    protected Key lastSignKey;

    /**
     * Password passed to KeyStore.getKey by signData and initializeCertificate; it stays null
     * unless a subclass sets it, as JavaKeystore does in fetchPrivateKeyPassword.
     */
    protected char[] privateKeyPassword = null;

    /**
     * Assigned only by a subclass's createKeystore, so it is null until initialize has run
     * successfully.
     */
    protected KeyStore keystore;

    /**
     * Guards initialize and uninitialize so the KeyStore is created once and its provider is
     * removed at most once per initialization.
     */
    protected boolean initialized;

    public AbstractKeystore() {
        dummyProvider.add(this);
    }

    /**
     * Must assign keystore or throw; initialize marks the instance as initialized only after this
     * returns normally.
     */
    protected abstract void createKeystore() throws SignatureException;

    protected abstract KeyStore.LoadStoreParameter getKeystoreParams();

    /**
     * getBestPossibleAlgorithmFor keeps the last qualifying entry, so it returns the
     * highest-ordinal match only when this array is in ascending ordinal order.
     */
    protected abstract HashAlgorithm[] getSupportedHashAlgorithms();

    /**
     * Walks the supported list and keeps the last algorithm whose enum ordinal does not exceed the
     * requested one, falling back to MD2 when none qualifies. With JavaKeystore's full
     * HashAlgorithm.values() and a SHA256 request, every constant up to SHA256 matches, and
     * SHA256, the last of them, is returned.
     */
    public HashAlgorithm getBestPossibleAlgorithmFor(HashAlgorithm algorithm) {

        HashAlgorithm result = HashAlgorithm.MD2;

        for (HashAlgorithm alg : getSupportedHashAlgorithms()) {
            if (alg.ordinal() <= algorithm.ordinal()) {
                result = alg;
            }
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualKeystoreInterface#getProvider()
     */

    public Provider getProvider() {
        // Reads the provider from the KeyStore, so it needs keystore to be set; called before
        // initialize it fails on the null field.
        return getKeystore().getProvider();
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualKeystoreInterface#isConfigurable()
     */

    public boolean isConfigurable() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualKeystoreInterface#isModuleOrderFromConfiguration()
     */

    public boolean isModuleOrderFromConfiguration() throws SignatureException {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualKeystoreInterface#uninitialize()
     */

    public void uninitialize() {
        // Skips removal when not initialized, since getProvider would then read a null keystore.
        if (initialized) {
            initialized = false;
            // Security.removeProvider works on the JVM-wide provider list, so the provider
            // disappears for every user of it in the process, not just for this keystore.
            Security.removeProvider(getProvider().getName());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualKeystoreInterface#initialize()
     */

    public void initialize() throws SignatureException {
        // A second call does nothing until uninitialize resets the flag. The flag is set only
        // after createKeystore returns, so a failed creation leaves it false and the next call
        // tries again.
        if (initialized == false) {
            createKeystore();
            initialized = true;
        }
    }

    protected KeyStore getKeystore() {
        return keystore;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualProviderInterface#getAliases(ch.abacus.lib.util.report.preview.
     * CertificateFilter)
     */

    public List<Alias> getAliases(CertificateFilter filter) throws SignatureException {
        try {
            initialize();
            Enumeration enumeration = keystore.aliases();
            List<Alias> aliases = new ArrayList<Alias>();
            while (enumeration.hasMoreElements()) {
                String aliasString = (String) enumeration.nextElement();
                // Only key entries are offered; other entries, such as trusted-certificate
                // entries, are skipped.
                if (keystore.isKeyEntry(aliasString)) {
                    // Building the Alias already queries this provider for the entry's certificate
                    // and chain, which works because initialize has just loaded the store.
                    Alias alias = new Alias(this, aliasString);
                    Certificate[] chain = keystore.getCertificateChain(aliasString);
                    // A missing chain becomes an empty array so the acceptance check never
                    // receives null.
                    if (chain == null) {
                        chain = new Certificate[] {};
                    }
                    if (isCertificateAcceptable(chain, alias, filter)) {
                        aliases.add(alias);
                    }
                }
            }
            return aliases;
        } catch (KeyStoreException e) {
            throw new SignatureException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualProviderInterface#getCertificateForAlias(ch.abacus.hotdog.lib.util
     * .report.sign.Alias)
     */

    public Certificate getCertificateForAlias(Alias alias) throws SignatureException {
        try {
            // Does not call initialize itself; it relies on the KeyStore already being loaded, as
            // it is when Alias objects are built inside getAliases.
            return getKeystore().getCertificate(alias.getName());
        } catch (KeyStoreException e) {
            throw new SignatureException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualProviderInterface#getCertificateChain(ch.abacus.hotdog.lib.util.
     * report.sign.Alias, ch.abacus.lib.util.report.preview.CertificateFilter)
     */

    public List<Certificate> getCertificateChain(Alias theAlias, CertificateFilter filter) throws SignatureException {
        try {
            initialize();
            List<Certificate> certificates = new ArrayList<Certificate>();
            // When the store has no chain for the alias, the result is a one-element list holding
            // the entry's own certificate, which is null if the alias has no certificate either;
            // getCertificatesEncoded drops that null.
            Certificate[] theCertificates = getKeystore().getCertificateChain(theAlias.getName());
            if (theCertificates == null) {
                theCertificates = new Certificate[] { getKeystore().getCertificate(theAlias.getName()) };
            }
            for (Certificate certificate : theCertificates) {
                certificates.add(certificate);
            }

            return certificates;
        } catch (KeyStoreException e) {
            throw new SignatureException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualProviderInterface#isCertificateAcceptable(java.security.cert.
     * Certificate[], ch.abacus.hotdog.lib.util.report.sign.Alias, ch.abacus.lib.util.report.preview.CertificateFilter)
     */

    public boolean isCertificateAcceptable(Certificate[] certificates, Alias alias, CertificateFilter filter) throws SignatureException {
        try {
            // Acceptance is judged on the certificate stored under the alias; the passed chain is
            // only handed on to the filter.
            Certificate certificate = getKeystore().getCertificate(alias.getName());
            boolean ok = certificate != null;

            if (ok) {
                // A certificate that exists but is not X.509 is accepted without further checks.
                if (certificate instanceof X509Certificate) {
                    X509Certificate cert = (X509Certificate) certificate;

                    if (filter == null) {
                        // With no filter, a certificate without a key-usage extension is accepted;
                        // otherwise it needs more than one usage bit and either digitalSignature
                        // (bit 0) or nonRepudiation (bit 1) set. For example, usage {false, true,
                        // false} passes and {false, false, true} fails.
                        ok &= cert.getKeyUsage() == null || (cert.getKeyUsage().length > 1 && (cert.getKeyUsage()[0] || cert.getKeyUsage()[1]));
                    } else {
                        // With a filter, the filter alone decides, and the key-usage rule above is
                        // not applied.
                        ok &= filter.accept(alias, certificates, cert);
                    }

                }
            } else {
                ok = false;
            }

            return ok;

        } catch (KeyStoreException e) {
            throw new SignatureException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualProviderInterface#getCertificateStores(ch.abacus.hotdog.lib.util
     * .report.sign.Alias, ch.abacus.lib.util.report.preview.CertificateFilter)
     */

    public CertificateStore[] getCertificateStores(Alias alias, CertificateFilter filter) throws SignatureException {
        List<CertificateStore> stores = new ArrayList<CertificateStore>();

        // Each encoded certificate becomes one CertificateStore, in chain order; an empty list
        // yields an empty array.
        List<byte[]> bufferList = getCertificatesEncoded(alias, filter);

        for (byte[] buffer : bufferList) {
            stores.add(new CertificateStore(buffer));
        }

        return stores.toArray(new CertificateStore[stores.size()]);
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualProviderInterface#getCertificatesEncoded(ch.abacus.hotdog.lib.
     * util.report.sign.Alias, ch.abacus.lib.util.report.preview.CertificateFilter)
     */

    public List<byte[]> getCertificatesEncoded(Alias alias, CertificateFilter filter) throws SignatureException {
        try {
            // Fetches the chain, which also initializes the keystore, and encodes each non-null
            // certificate, so the result may be empty.
            List<Certificate> certificates = getCertificateChain(alias, filter);

            ArrayList<byte[]> certificateStore = new ArrayList<byte[]>();
            for (Certificate certificate : certificates) {
                if (certificate != null) {
                    certificateStore.add(certificate.getEncoded());
                }
            }

            return certificateStore;
        } catch (CertificateEncodingException e) {
            throw new SignatureException(e);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualProviderInterface#calculateSignature(byte[])
     */

    public byte[] calculateSignature(byte[] data) throws SignatureException {
        try {
            // Uses the key cached by initializeCertificate, which must have succeeded first. The
            // algorithm name is the chosen hash plus "withRSA", for example "SHA256withRSA" for
            // JavaKeystore, and it is requested from the KeyStore's own provider.
            Signature sig = Signature.getInstance(getBestPossibleAlgorithmFor(HashAlgorithm.SHA256).name() + "withRSA", getProvider());
            sig.initSign((PrivateKey) lastSignKey);
            sig.update(data);

            return sig.sign();

        } catch (NoSuchAlgorithmException e) {
            throw new SignatureException(e);
        } catch (java.security.SignatureException e) {
            throw new SignatureException(e);
        } catch (InvalidKeyException e) {
            throw new SignatureException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualProviderInterface#signData(ch.abacus.hotdog.lib.util.report.sign
     * .Alias, byte[])
     */

    public byte[] signData(Alias alias, byte[] data) throws SignatureException {
        try {
            initialize();
            Signature sig = Signature.getInstance(getBestPossibleAlgorithmFor(HashAlgorithm.SHA256).name() + "withRSA", getProvider());
            // Unlike calculateSignature, this loads the alias's key on every call using the
            // current privateKeyPassword, and it leaves lastSignKey untouched.
            Key signKey = getKeystore().getKey(alias.getName(), privateKeyPassword);
            // The cast throws ClassCastException if the entry holds a non-null key that is not a
            // PrivateKey, such as a secret key.
            sig.initSign((PrivateKey) signKey);
            sig.update(data);
            return sig.sign();

        } catch (NoSuchAlgorithmException e) {
            throw new SignatureException(e);
        } catch (java.security.SignatureException e) {
            throw new SignatureException(e);
        } catch (InvalidKeyException e) {
            throw new SignatureException(e);
        } catch (UnrecoverableKeyException e) {
            throw new SignatureException(e);
        } catch (KeyStoreException e) {
            throw new SignatureException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualProviderInterface#verifySignature(ch.abacus.hotdog.lib.util.report
     * .sign.Alias, byte[], byte[])
     */

    public boolean verifySignature(Alias alias, byte[] signature, byte[] data) throws SignatureException {
        try {
            initialize();
            // Verification uses the public key of the alias's stored certificate and the same hash
            // choice as the signing methods; the cast requires that certificate to be X.509.
            X509Certificate signCertX509 = (X509Certificate) getKeystore().getCertificate(alias.getName());
            Signature sig = Signature.getInstance(getBestPossibleAlgorithmFor(HashAlgorithm.SHA256).name() + "withRSA", getProvider());

            sig.initVerify(signCertX509.getPublicKey());
            sig.update(data);
            return sig.verify(signature);

        } catch (NoSuchAlgorithmException e) {
            throw new SignatureException(e);
        } catch (java.security.SignatureException e) {
            throw new SignatureException(e);
        } catch (InvalidKeyException e) {
            throw new SignatureException(e);
        } catch (KeyStoreException e) {
            throw new SignatureException(e);
        }

    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualProviderInterface#initializeCertificate(ch.abacus.hotdog.lib.util
     * .report.sign.Alias)
     */

    public void initializeCertificate(Alias alias) throws SignatureException {
        try {
            // Caches the key for later calculateSignature calls, using privateKeyPassword as it
            // stands at this moment; the keystore must already be loaded.
            lastSignKey = getKeystore().getKey(alias.getName(), privateKeyPassword);
            // A null key is turned into an error naming the alias and its keystore's description,
            // rather than leaving lastSignKey null for calculateSignature.
            if (lastSignKey == null) {
                throw new SignatureException("Could not get private key from " + alias.getName() + " on "
                        + alias.getProvider().getParentKeystore().getDescription() + ", getKey() returned null!");
            }
        } catch (NoSuchAlgorithmException e) {
            throw new SignatureException(e);
        } catch (UnrecoverableKeyException e) {
            throw new SignatureException(e);
        } catch (KeyStoreException e) {
            throw new SignatureException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualProviderInterface#getPrivatekey()
     */

    public PrivateKey getPrivatekey() {
        // Returns null until initializeCertificate has succeeded.
        return (PrivateKey) lastSignKey;
    }
}
