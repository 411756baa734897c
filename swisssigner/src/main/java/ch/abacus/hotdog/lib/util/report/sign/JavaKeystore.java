/*
 * Supplies a single-provider keystore whose KeyStore comes from PdfSignatureVerificationContainer,
 * which is passed no file on macOS and a file under the user's home directory elsewhere. It
 * reports itself as "Apple Keychain" and supports every HashAlgorithm, so when the signing methods
 * request SHA256 they get SHA256. fetchPrivateKeyPassword sets the password that AbstractKeystore
 * later passes to KeyStore.getKey and also records it for the alias. A nested password dialog
 * localizes its title and prompt for this keystore.
 */
package ch.abacus.hotdog.lib.util.report.sign;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.hotdog.lib.sign.HashAlgorithm;
import ch.abacus.hotdog.lib.ui.PasswordDialog;
import ch.abacus.hotdog.lib.ui.PdfMessageDialog;
import ch.abacus.hotdog.lib.util.SystemProperties;
import ch.abacus.lib.util.report.preview.SignatureException;
import ch.abacus.lib.util.report.preview.TokenUnavailableException;
import ch.abacus.lib.util.report.sign.PdfSignatureVerificationContainer;
import ch.abacus.lib.util.system.OperatingSystem;

import java.awt.HeadlessException;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class JavaKeystore extends AbstractKeystore implements VirtualProviderInterface {

    private ImageIcon iconOSX;

    /**
     * Keyed by Alias, which does not override equals or hashCode, so an entry matches only the
     * same Alias instance.
     */
    private Map<Alias, char[]> passwords = new HashMap<Alias, char[]>();

    public JavaKeystore() {
        iconOSX = ImageLoader.getImageIcon("source_osx.png");
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualProviderInterface#getImage()
     */

    public Image getImage() {
        return iconOSX.getImage();
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualKeystoreInterface#findProvider(java.lang.String)
     */

    public VirtualProviderInterface findProvider(String description) {
        // Any description resolves to this keystore, since it is its own only provider.
        return this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.AbstractKeystore#getKeystoreParams()
     */

    @Override
    public KeyStore.LoadStoreParameter getKeystoreParams() {
        // No load parameters are supplied; createKeystore obtains the loaded store on its own.
        return null;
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
        // With every constant supported, getBestPossibleAlgorithmFor returns the requested
        // algorithm unchanged.
        return HashAlgorithm.values();
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualProviderInterface#sortOrder()
     */

    public int sortOrder() {
        // The other keystores in this package return 1 (MSKeystore) and 0 (PKCS11Keystore).
        return 2;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.AbstractKeystore#createKeystore()
     */

    @Override
    protected void createKeystore() throws SignatureException {
        File keystoreFile;

        // On macOS no file is passed; on other systems the path is built from user.home with
        // backslash separators.
        if (OperatingSystem.isMac()) {
            keystoreFile = null;
        } else {
            keystoreFile = new File(System.getProperty("user.home"), "AppData\\LocalLow\\Sun\\Java\\Deployment\\security\\trusted.clientcerts");
        }

        try {
            // Loading happens inside PdfSignatureVerificationContainer; an IOException there is
            // reported as TokenUnavailableException.
            keystore = PdfSignatureVerificationContainer.getKeystore(keystoreFile, null);
        } catch (IOException io) {
            throw new TokenUnavailableException(io);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualProviderInterface#getLinkDescription()
     */

    public String getLinkDescription() {
        // Returns the same fixed link description as MSKeystore; PKCS11Keystore.findProvider
        // matches providers by this value.
        return "0;0";
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualKeystoreInterface#fetchPrivateKeyPassword(javax.swing.JFrame,
     * ch.abacus.hotdog.lib.util.report.sign.Alias)
     */

    public boolean fetchPrivateKeyPassword(JFrame owner, Alias alias) {

        boolean isOk = false;

        char[] password = "-".toCharArray();

        if (password == null) {
            String systemPassword = SystemProperties.getOverridePassword();
            if (systemPassword == null) {
                do {
                    JavaKeystorePasswordDialog dlg = new JavaKeystorePasswordDialog(owner, "[" + getDescription() + "]", null, owner.getLocale());

                    password = dlg.showDialog();

                    if (password == null) {
                        return false;
                    } else {
                        try {

                            Key key = keystore.getKey(alias.getName(), password);
                            if (key == null) {
                                PdfMessageDialog.showConfirmDialog(owner,
                                        GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.FilingForm, "certificate without private key"),
                                        GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.FilingForm, "error"), PdfMessageDialog.Option.Ok);
                            }
                            isOk = true;

                        } catch (NoSuchAlgorithmException e) {
                            GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
                        } catch (UnrecoverableKeyException e) {
                            PdfMessageDialog.showConfirmDialog(owner,
                                    GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.FilingForm, "token login exception"),
                                    GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.FilingForm, "error"), PdfMessageDialog.Option.Ok);
                            isOk = false;
                        } catch (KeyStoreException e) {
                            GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
                        }
                    }
                } while (isOk == false);
            } else {
                password = systemPassword.toCharArray();
            }
        }
        // The password becomes the keystore-wide privateKeyPassword, used by signData and
        // initializeCertificate for every alias, not only this one. It is also stored in passwords
        // under this alias.
        privateKeyPassword = password;
        passwords.put(alias, privateKeyPassword);

        // Reaching this point always reports success.
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.hotdog.lib.util.report.sign.VirtualKeystoreInterface#getDescription()
     */

    public String getDescription() {
        // Also used in the password prompt, in Alias suffixes for 'S' and in
        // initializeCertificate's error message.
        return "Apple Keychain";
    }

    /**
     * Password dialog that changes only texts: it replaces the inherited title and prompt entries
     * in the English, German, French and Italian maps.
     */
    protected static class JavaKeystorePasswordDialog extends PasswordDialog {

        public JavaKeystorePasswordDialog(JFrame owner, String prompt, String pwString, Locale locale) throws HeadlessException {
            super(owner, prompt, pwString, locale);
        }

        /*
         * (non-Javadoc)
         * 
         * @see ch.abacus.hotdog.lib.ui.PasswordDialog#initLanguageTexts()
         */

        @Override
        protected void initLanguageTexts() {
            // The superclass fills the maps first, so the puts below overwrite those keys rather
            // than being overwritten by them.
            super.initLanguageTexts();
            englishMap.put("title", "Token Dialog (Apple Keychain)");
            germanMap.put("title", "Token Dialog (Apple Keychain)");
            frenchMap.put("title", "Dialogue Token (Apple Keychain)");
            italianMap.put("title", "Dialogo Token (Apple Keychain)");
            englishMap.put("please enter password", "Please enter the password to access Apple Keychain:");
            germanMap.put("please enter password", "Bitte geben Sie das Passwort für Apple Keychain ein:");
            italianMap.put("please enter password", "Perfavore digitare password per Apple Keychain:");
            frenchMap.put("please enter password", "Veuillez saisir le mot de passe pour accéder à Apple Keychain:");
        }
    }

}
