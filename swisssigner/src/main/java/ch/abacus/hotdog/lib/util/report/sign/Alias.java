/*
 * Represents one keystore entry as shown to the user: its name, owning provider, certificate,
 * chain and a display label. The constructor asks the provider for the certificate and chain and
 * looks up a trusted root for them. The label uses the certificate's rendered name only when a
 * root is found, and the raw alias name otherwise. toString appends a suffix built from filter
 * characters.
 */
package ch.abacus.hotdog.lib.util.report.sign;

import ch.abacus.hotdog.lib.sign.SigningUtilities;
import ch.abacus.hotdog.lib.ui.sign.PrincipalUtils;
import ch.abacus.hotdog.lib.util.auth.provider.TrustedRootInterface;
import ch.abacus.hotdog.lib.util.auth.provider.TrustedRoots;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.preview.SignatureException;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.List;

public class Alias {

    private String name;

    private String displayName = null;

    /**
     * Suffix rebuilt from internalDisplayFilter on every addToDisplayName call; empty until a
     * filter is added.
     */
    private String displayFilter = "";

    /**
     * Filter characters applied so far, in the order added, each appearing at most once.
     */
    private String internalDisplayFilter = "";

    private Certificate certificate;

    private VirtualProviderInterface provider;

    private TrustedRootInterface root;

    private List<Certificate> chain;

    public Alias(VirtualProviderInterface provider, String name) {
        this.provider = provider;
        this.name = name;

        if (provider != null) {
            try {

                // A SignatureException or NullPointerException here leaves certificate, chain and
                // root set only as far as the calls got, so a provider failure still yields an
                // Alias that falls back to its plain name.
                certificate = this.provider.getCertificateForAlias(this);

                chain = this.provider.getCertificateChain(this, null);
                root = TrustedRoots.getProviderOf((X509Certificate) certificate, chain);
            } catch (SignatureException se) {
                // not a problem
            } catch (NullPointerException npe) {
            }
        }

        if (root != null && certificate instanceof X509Certificate) {
            displayName = SigningUtilities.getTreeRenderName(certificate, PrincipalUtils.getDisplayNameForAlias(this));
        } else {
            displayName = name;
        }
    }

    public String getName() {
        return name;
    }

    public VirtualProviderInterface getProvider() {
        return provider;
    }

    public List<Certificate> getChain() {
        return chain;
    }

    public X509Certificate getCertificate() {
        return (X509Certificate) certificate;
    }

    public void setDisplayNameSymbol(NlsMap nlsMap, char filter) {
        // Clearing first makes the given character the only filter, whereas addToDisplayName
        // accumulates them.
        internalDisplayFilter = "";

        addToDisplayName(nlsMap, filter);
    }

    public void addToDisplayName(NlsMap nlsMap, char filter) {

        // A repeated filter character is ignored, so the suffix never shows the same part twice.
        if (internalDisplayFilter.indexOf(filter) >= 0) {
            return;
        }

        internalDisplayFilter += filter;

        StringBuilder sb = new StringBuilder();

        // The whole suffix is rebuilt from all stored characters in order, and unknown characters
        // add nothing. For filters "#A" on a certificate with no serial-number attribute but with
        // an e-mail, '#' falls through to 'E', giving " (email) [name]".
        for (int i = 0; i < internalDisplayFilter.length(); i++) {
            char f = internalDisplayFilter.charAt(i);
            // '#' falls back to the e-mail, the e-mail falls back to the certificate serial
            switch (f) {
            case '#': {
                String serialNumber = PrincipalUtils.getSerialNumber((X509Certificate) certificate);
                if (serialNumber != null && serialNumber.length() > 0) {
                    sb.append(" ").append(serialNumber);
                    break;
                }
            }
            case 'E': {
                String email = PrincipalUtils.getEmail((X509Certificate) certificate);
                if (email != null && email.length() > 0) {
                    sb.append(" (").append(email).append(")");
                    break;
                }
            }
            case 'B':
                sb.append(" (Serial# ").append(((X509Certificate) certificate).getSerialNumber()).append(")");
                break;
            case 'A':
                sb.append(" [").append(name).append("]");
                break;
            case 'S':
                sb.append(nlsMap.getText("x on y", "", provider.getParentKeystore().getDescription()));
                break;
            default:
                break;
            }
        }

        displayFilter = sb.toString();
    }

    @Override
    public String toString() {
        return displayName + displayFilter;
    }

}
