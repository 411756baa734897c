/*
 * Groups PKCS#11 tokens into one keystore without extending AbstractKeystore. A PKCS11Initializer
 * loads the libraries, and each slot of each library becomes its own PKCS11KeystoreProvider in
 * stores. initialize builds that list only while the initializer reports itself uninitialized, and
 * uninitialize tears both down. getAliases merges the aliases of every slot provider, providers
 * are looked up by their link description, and no password is requested at this level.
 */
package ch.abacus.hotdog.lib.util.report.sign;

import ch.abacus.hotdog.lib.CommandLine;
import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.hotdog.lib.sign.HashAlgorithm;
import ch.abacus.hotdog.lib.sign.KeystoreParams;
import ch.abacus.hotdog.lib.sign.pkcs11.PKCS11Initializer;
import ch.abacus.hotdog.lib.sign.pkcs11.PKCS11Library;
import ch.abacus.hotdog.lib.sign.pkcs11.PKCS11Provider;
import ch.abacus.lib.util.report.preview.CertificateFilter;
import ch.abacus.lib.util.report.preview.SignatureException;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class PKCS11Keystore implements VirtualKeystoreInterface {

    private PKCS11Initializer tokenInitializer;

    private List<VirtualProviderInterface> stores = new ArrayList<VirtualProviderInterface>();

    private ImageIcon iconPKCS11;

    /**
     * Same value that getDescription returns.
     */
    public static final String ID = "SmartCard";

    public PKCS11Keystore(JFrame owner, CommandLine commandLine, KeystoreParams parameters) {
        tokenInitializer = new PKCS11Initializer(owner, commandLine, null, null, parameters);
        iconPKCS11 = ImageLoader.getImageIcon("source_pkcs11.png");
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualProviderInterface#getImage()
     */

    public Image getImage() {
        return iconPKCS11.getImage();
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualKeystoreInterface#isSmartCard()
     */

    public boolean isSmartCard() {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualKeystoreInterface#getVirtualProviders()
     */

    public List<VirtualProviderInterface> getVirtualProviders() {
        // Returns the list itself, which is empty before initialize and after uninitialize.
        return stores;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualKeystoreInterface#getDescription()
     */

    public String getDescription() {
        return "SmartCard";
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualKeystoreInterface#findProvider(java.lang.String)
     */

    public VirtualProviderInterface findProvider(String description) {
        // Exact, case-sensitive match on each slot provider's link description; null is returned
        // when nothing matches, including before initialize.
        for (VirtualProviderInterface provider : stores) {
            if (provider.getLinkDescription().equals(description))
                return provider;
        }

        return null;
    }

    protected HashAlgorithm[] getSupportedHashAlgorithms() {
        return new HashAlgorithm[] { HashAlgorithm.MD2, HashAlgorithm.MD5, HashAlgorithm.SHA1, HashAlgorithm.SHA224, HashAlgorithm.SHA256,
                HashAlgorithm.SHA384, HashAlgorithm.SHA512 };
    }

    /**
     * Repeats AbstractKeystore's rule, which this class does not inherit: the last supported entry
     * whose ordinal does not exceed the request wins, or MD2 if none does. A SHA256 request
     * therefore yields SHA256, or SHA384 or SHA512 if either has an ordinal no greater than
     * SHA256's.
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
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualKeystoreInterface#sortOrder()
     */

    public int sortOrder() {
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualKeystoreInterface#fetchPrivateKeyPassword(javax.swing.JFrame,
     * ch.abacus.hotdog.lib.util.report.sign.Alias)
     */

    public boolean fetchPrivateKeyPassword(JFrame owner, Alias alias) {
        // Returns true without prompting for anything.
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualKeystoreInterface#isConfigurable()
     */

    public boolean isConfigurable() {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualKeystoreInterface#uninitialize()
     */

    public void uninitialize() {
        // Stops the initializer and drops the slot providers. A later initialize rebuilds them
        // only if the initializer then reports itself uninitialized.
        tokenInitializer.uninitialize();
        stores.clear();
    }

    public void initialize() throws SignatureException {
        // The initializer's state, not a field of this class, decides whether anything is rebuilt,
        // so repeated calls do nothing once the tokens are initialized.
        if (tokenInitializer.isInitialized() == false) {
            tokenInitializer.initialize();

            // Clearing before refilling keeps providers from an earlier run out of the list.
            stores.clear();

            for (PKCS11Library library : tokenInitializer.getLibraries()) {
                for (PKCS11Provider provider : library.getSlots()) {
                    // One provider per slot, each created with this keystore and that slot.
                    stores.add(new PKCS11KeystoreProvider(this, provider));
                }
            }
        }
    }

    public List<Alias> getAliases(CertificateFilter filter) throws SignatureException {
        // Ensures the slot providers exist before their aliases are collected.
        initialize();

        List<Alias> result = new ArrayList<Alias>();

        for (VirtualProviderInterface provider : stores) {
            // Each slot provider applies the filter itself; aliases are appended in slot order,
            // with no deduplication across slots.
            result.addAll(provider.getAliases(filter));
        }
        return result;
    }
}
