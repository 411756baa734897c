/*
 * Provides an edition policy that accepts a certificate only when it passes every check in a chain
 * of them. It must be a SuisseID authentication or qualified certificate, its provider must be a
 * `SwissSignRoot`, and the last element of its chain must be self-signed with an expected common
 * name. Any failed check throws `NotSuitableCertificateException`. Menu visibility and the extra
 * signature bar message depend on both the one-click system property and a toggle flag.
 * `mayIssueSignature`, `hasOption` and `hasCatchAllProvider` always return true.
 */
package ch.abacus.hotdog.lib.edition;

import ch.abacus.hotdog.lib.EditionInterface;
import ch.abacus.hotdog.lib.EditionOption;
import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.NotSuitableCertificateException;
import ch.abacus.hotdog.lib.sign.SigningUtilities;
import ch.abacus.hotdog.lib.ui.PdfMessageDialog;
import ch.abacus.hotdog.lib.util.SystemProperties;
import ch.abacus.hotdog.lib.util.auth.provider.SwissSignRoot;
import ch.abacus.hotdog.lib.util.auth.provider.TrustedRootInterface;
import ch.abacus.hotdog.lib.util.auth.provider.TrustedRoots;
import ch.abacus.hotdog.lib.util.report.sign.Alias;
import ch.abacus.lib.util.NlsMap;

import com.lowagie.text.pdf.PdfPKCS7;

import java.awt.Component;
import java.awt.Dimension;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

public class SuisseIDEdition implements EditionInterface {

    // menu entries offered in the one-click edition
    private List<Integer> menuItems = Arrays.asList(1, 105, 107, 203,
            7);

    /**
     * Flipped by `toggleOneClickEdition`; it matters only while the one-click system property is
     * on.
     */
    private boolean oneClickEdition = true;

    public void doStartupPopup(Component component) {
    }

    public void doNotSuitableCertificatePopup(Component component) {
        // The dialog text comes from the Edition language map in the holder's locale, so
        // `register` must have run.
        NlsMap map = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.Edition);

        PdfMessageDialog.showMessageDialog(component, getWindowTitle(), map.getText("popup text suisseid"), null, new Dimension(600, 250));
    }

    public void doSignaturePopup(Component component) {
    }

    public String getWindowTitle() {
        return "SwissSigner 10 Post SuisseID";
    }

    public String getName() {
        return "suisseid";
    }

    public boolean mayIssueSignature(String identifier) {
        return true;
    }

    public String getAboutMessage() {
        return "Copyright (c) 2009 by SwissSign AG for all rights of the product and name. Any commercial use of SwissSigner must be licensed through SwissSign AG";
    }

    public void checkSelectedCertificate(Component component, Alias selectedCertificate) throws NotSuitableCertificateException {
        // Either certificate kind passes this first check.
        boolean isSuisseID = SigningUtilities.isSuisseIDAuthentificationCertificate(selectedCertificate.getCertificate()) || SigningUtilities.isSuisseIDQualifiedCertificate(selectedCertificate.getCertificate());
        if (isSuisseID) {
            TrustedRootInterface root = TrustedRoots.getProviderOf(selectedCertificate.getCertificate(), selectedCertificate.getChain());
            boolean isSwissSignAuthority = root instanceof SwissSignRoot;
            if (isSwissSignAuthority) {
                // The last chain element is taken as the root; an empty chain gives null and is
                // rejected below.
                Certificate authority = selectedCertificate.getChain().size() > 0 ? (Certificate) selectedCertificate.getChain().get(selectedCertificate.getChain().size() - 1) : null;
                if (authority != null) {
                    X509Certificate x = (X509Certificate) authority;
                    // A certificate counts as self-signed when its issuer and subject principals
                    // are equal.
                    boolean isSelfSigning = x.getIssuerX500Principal().equals(x.getSubjectX500Principal());
                    // The common name is compared ignoring case.
                    boolean isCA = isSelfSigning && "SwissSign Platinum CA - G2".equalsIgnoreCase((PdfPKCS7.getSubjectFields(x).getField("CN")));

                    if (isCA) {
                        // accepted: chain ends in the self-signed platinum root
                    } else {
                        throw new NotSuitableCertificateException();
                    }
                } else {
                    throw new NotSuitableCertificateException();
                }
            } else {
                throw new NotSuitableCertificateException();
            }
        } else {
            // Every rejection throws without a message, so callers cannot tell which check failed.
            throw new NotSuitableCertificateException();
        }
    }

    public boolean hasCatchAllProvider() {
        return true;
    }

    /**
     * With one-click active, entry 105 is shown and entry 2 is hidden; otherwise entry 2 is shown
     * and only entry 7 is hidden.
     */
    public boolean publishMenuItem(int entry) {
        if (SystemProperties.isOneClickEdition() && oneClickEdition) {
            return menuItems.contains(entry);
        } else {
            return entry != 7;
        }
    }

    public void toggleOneClickEdition() {
        oneClickEdition = !oneClickEdition;
    }

    public String getAdditionalSignatureBarMessage() {
        // Returns null outside one-click mode, so callers must handle a missing message.
        if (SystemProperties.isOneClickEdition() && oneClickEdition) {
            return GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Edition, "additional signature bar message");
        } else {
            return null;
        }
    }

    public boolean hasOption(EditionOption option) {
        return true;
    }

}
