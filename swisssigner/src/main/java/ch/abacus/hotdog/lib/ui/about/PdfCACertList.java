/*
 * Fills a panel with the certificates of the CA keystore file named by a system property, shown in
 * a certificate detail pane over a signature list. Loading happens in the constructor. Each of the
 * three caught load failures is only logged, so the panel stays empty instead of failing the
 * caller.
 */
package ch.abacus.hotdog.lib.ui.about;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.sign.PdfCertificateDetailPane;
import ch.abacus.hotdog.lib.ui.sign.SignatureList;
import ch.abacus.hotdog.lib.util.SystemProperties;
import ch.abacus.lib.util.report.preview.SignatureException;
import ch.abacus.lib.util.report.sign.PdfSignatureVerificationContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class PdfCACertList extends JPanel {

    public PdfCACertList() {
        super(new BorderLayout(5, 5));

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setBackground(Color.white);

        String cacertFilename = SystemProperties.getSwissSignerSystemCACertFilename();

        // A missing property gives a null file, which is passed unchanged to the keystore loader;
        // how null is handled is up to that loader.
        File keystoreFile = (cacertFilename == null) ? null : (new File(cacertFilename));

        try {
            KeyStore keystore = PdfSignatureVerificationContainer.getKeystore(keystoreFile, null);

            add(new PdfCertificateDetailPane(new SignatureList(keystore)), BorderLayout.CENTER);
        } catch (IOException e) {
            GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
        } catch (KeyStoreException e) {
            GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
        } catch (SignatureException e) {
            GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
        }
    }
}
