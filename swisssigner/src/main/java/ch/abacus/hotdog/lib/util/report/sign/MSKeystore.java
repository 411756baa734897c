/*
 * Exposes the Windows personal certificate store through AbstractKeystore as a single provider
 * that is its own parent keystore. createKeystore opens the "Windows-MY" KeyStore type and loads
 * it without a stream or password. It then passes the store to MSCAPIAliasFixer before any alias
 * is read. No password is requested, and signing hashes are limited to MD2, MD5 and SHA1.
 */
package ch.abacus.hotdog.lib.util.report.sign;

import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.hotdog.lib.sign.HashAlgorithm;
import ch.abacus.hotdog.lib.sign.KeystoreParams;
import ch.abacus.hotdog.lib.util.sign.MSCAPIAliasFixer;
import ch.abacus.lib.util.report.preview.SignatureException;

import java.awt.Image;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class MSKeystore extends AbstractKeystore implements VirtualProviderInterface {

    private ImageIcon iconWindows;

    public MSKeystore(KeystoreParams params) {
        this.params = params;
        this.iconWindows = ImageLoader.getImageIcon("source_windows.png");
    }


    public Image getImage() {
        return iconWindows.getImage();
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualProviderInterface#supportsSubstores()
     */

    public boolean supportsSubstores() {
        return false;
    }

    public VirtualProviderInterface getSelectedProvider() {
        return this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualKeystoreInterface#findProvider(java.lang.String)
     */

    public VirtualProviderInterface findProvider(String description) {
        // Every description maps to this store, since it is its own only provider.
        return this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualProviderInterface#getParentKeystore()
     */

    public VirtualKeystoreInterface getParentKeystore() {
        return this;
    }

    @Override
    protected HashAlgorithm[] getSupportedHashAlgorithms() {
        // When the signing methods request SHA256, the result is the last of these three whose
        // ordinal does not exceed SHA256's, or MD2 if none does.
        return new HashAlgorithm[] { HashAlgorithm.MD2, HashAlgorithm.MD5, HashAlgorithm.SHA1 };
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualProviderInterface#sortOrder()
     */

    public int sortOrder() {
        return 1;
    }

    private KeystoreParams params;

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.AbstractKeystore#getKeystoreParams()
     */

    @Override
    protected KeystoreParams getKeystoreParams() {
        // The narrower KeystoreParams return type overrides the abstract LoadStoreParameter
        // method, so KeystoreParams implements KeyStore.LoadStoreParameter.
        return params;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualKeystoreInterface#fetchPrivateKeyPassword(javax.swing.JFrame,
     * ch.abacus.hotdog.lib.util.report.sign.Alias)
     */

    public boolean fetchPrivateKeyPassword(JFrame owner, Alias alias) {
        // Nothing is prompted for, so privateKeyPassword stays null when KeyStore.getKey is called
        // for this store.
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.AbstractKeystore#createKeystore()
     */

    @Override
    protected void createKeystore() throws SignatureException {
        try {
            keystore = KeyStore.getInstance("Windows-MY");
            // The store is backed by the operating system, so load takes neither an input stream
            // nor a password.
            keystore.load(null, null);

            MSCAPIAliasFixer.fixAliases(keystore);
        } catch (KeyStoreException e) {
            // The four checked failures are all wrapped in SignatureException. Because initialize
            // sets its flag only after a normal return, a later call tries again.
            throw new SignatureException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new SignatureException(e);
        } catch (IOException e) {
            throw new SignatureException(e);
        } catch (CertificateException e) {
            throw new SignatureException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualKeystoreInterface#getDescription()
     */

    public String getDescription() {
        return "Windows Keystore";
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualProviderInterface#getLinkDescription()
     */

    public String getLinkDescription() {
        return "0;0";
    }
}
