/*
 * Renders the about page as HTML in an HtmlPanel and reacts to its links. getAboutText gathers
 * version, keystore, driver, Java and proxy details from the global status holder, the edition and
 * system properties. One shared hyperlink listener sends http links to the browser and opens a
 * properties dialog for the system: link. The about constructor also counts double clicks and, on
 * reaching five, re-renders with an extra text built from two key tables; the message constructor
 * just shows the given text.
 */
package ch.abacus.hotdog.lib.ui.about;

import ch.abacus.hotdog.SwissSigner;
import ch.abacus.hotdog.lib.Edition;
import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.hotdog.lib.ui.HtmlPanel;
import ch.abacus.hotdog.lib.util.SystemProperties;
import ch.abacus.hotdog.lib.util.report.sign.VirtualKeystoreInterface;
import ch.abacus.hotdog.lib.util.report.sign.VirtualKeystores;
import ch.abacus.hotdog.lib.util.report.sign.VirtualProviderInterface;
import ch.abacus.lib.util.report.Browser;

import com.lowagie.text.Document;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.util.logging.Level;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class PdfAboutPanel extends HtmlPanel {

    /**
     * Counts double clicks and is never reset. The check below runs on every click, so while the
     * count is 5 even single clicks re-render the same text, and a sixth double click moves past 5
     * and stops that.
     */
    private int clicketyClick = 0;
    private JDialog owner;

    /**
     * Shared by both constructors. Only activated links whose description starts with http: or
     * system: do anything; all others are ignored.
     */
    private transient HyperlinkListener hyperLink = new HyperlinkListener() {

        public void hyperlinkUpdate(HyperlinkEvent e) {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getDescription() != null) {
                if (e.getDescription().startsWith("http:")) {
                    try {
                        Browser.browseTo(e.getDescription());
                    } catch (IOException ex) {
                        // A browser failure is only logged, so the click has no visible effect.
                        GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", ex);
                    }
                } else if (e.getDescription().startsWith("system:")) {
                    // The system: link builds a PropertiesDialog with the owning dialog as parent;
                    // no reference to it is kept here.
                    new PropertiesDialog(owner);
                }
            }
        }
    };

    public PdfAboutPanel(JDialog owner, final JLabel theLabel, final boolean isAboutDialog) {
        this.owner = owner;

        setText(getAboutText().toString());
        addHyperlinkListener(hyperLink);
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    clicketyClick++;
                }
                // after five double clicks the certificate details are appended
                if (clicketyClick == 5) {
                    setText(getAboutText().toString() + getCertificateDetailText());
                    theLabel.setIcon(ImageLoader.getImageIcon("hotdog_logo.png"));

                }
            }
        });
    }

    public PdfAboutPanel(JDialog owner, String messages) {
        this.owner = owner;

        setText(messages);
        addHyperlinkListener(hyperLink);
    }

    private String indent() {
        return "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
    }

    private StringBuilder getAboutText() {
        StringBuilder sb = new StringBuilder();
        // The edition title is looked up as an NLS key made of the edition name followed by "
        // edition title".
        String editionTitle = GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Edition, Edition.getEdition().getName() + " edition title");

        sb.append("<b>SwissSigner ").append("1.2.4-336").append("</b><br><br>");
        sb.append(Edition.getEdition().getAboutMessage());
        sb.append(" <a href=\"http://www.swisssign.com\">(www.swisssign.com)</a><br>");
        sb.append("<br>");

        sb.append("Technical Information: ").append("<br>");
        // The PKCS#11 config lookup is given swisssigner-pkcs11.cfg in the command-line working
        // directory as its default path.
        String configFileName = SystemProperties.getSwissSignerPKCS11Configuration((new File(GlobalStatusHolder.instance.getCommandLine().getWorkingDirectory(), "swisssigner-pkcs11.cfg")).getAbsolutePath());
        for (VirtualKeystoreInterface keyStore : VirtualKeystores.INSTANCE().getKeystores()) {
            if (keyStore.isConfigurable()) {
                // Configurable keystores show the config file path and whether that file exists at
                // this moment; others show only their description.
                sb.append(indent()).append("[").append(keyStore.getDescription()).append("] Providers loaded from file: <br>").append(indent()).append(configFileName).append(", exists: " + ((new File(configFileName).exists()) ? " yes" : " no")).append("<br>");
            } else {
                sb.append(indent()).append("[").append(keyStore.getDescription()).append("]<br>");
            }
            // Driver library paths are listed only for smart-card keystores.
            if (keyStore.isSmartCard()) {
                for (VirtualProviderInterface provider : keyStore.getVirtualProviders()) {
                    sb.append(indent()).append("Driver: ").append(provider.getLibraryPath()).append("<br>");
                }
            }
        }

        sb.append(indent()).append("Java version: ").append(SystemProperties.getJavaVersion()).append(" from ").append(SystemProperties.getJavaVendor()).append(" on ").append(SystemProperties.getJavaArchitectureModel()).append(" bit<br>");

        Proxy proxy = GlobalStatusHolder.instance.getCommandLine().getProxy();
        // Proxy.toString gives the type, an @ and the address; splitting at @ and swapping the
        // parts yields "address over HTTP" for an HTTP proxy. Both null and NO_PROXY print None
        // set.
        if (proxy != null && proxy != Proxy.NO_PROXY) {
            String proxyString = proxy.toString();
            String[] parts = proxyString.split("@");
            proxyString = parts[1] + " over " + parts[0];

            sb.append(indent()).append("Proxy: ").append(proxyString).append("<br>");
        } else {
            sb.append(indent()).append("Proxy: None set").append("<br>");
        }

        sb.append(indent()).append("Version: ").append(editionTitle).append("<br>");

        sb.append(indent()).append("<a href=\"system:\">Java Properties</a><br>");

        sb.append("<br><hr><br>");
        sb.append("Developed by Example Software AG (<a href=\"http://www.vendor.example\">www.vendor.example</a>)<br><br>");

        sb.append("<a href=\"http://www.lowagie.com/iText\">iText</a> ").append(Document.getVersion()).append(" Copyright (c) 1999-2009 by Bruno Lowagie and Paulo Soares. All Rights Reserved.<br>");
        sb.append("<a href=\"http://www.fenrevia.com\">JPedal</a> ").append(getJPedalVersion()).append(" Copyright (c) 1999-2009 by FenreVia, Inc.<br>");
        sb.append("<a href=\"http://www.apple.com\">OSX Adapter</a> Copyright (c) Copyright \u00a9 2003-2007 Apple, Inc., All Rights Reserved.<br>");
        sb.append("<a href=\"http://www.java.sun.com\">SwingWorker</a> Copyright (c) Copyright \u00a9 1998-2007 Sun, Inc., All Rights Reserved.<br>");
        sb.append("<a href=\"http://www.bouncycastle.org\">BouncyCastle </a>").append(SwissSigner.bouncyCastleProvider.getInfo()).append(" Copyright (c) 2000-2009 The Legion Of The Bouncy Castle. All Rights Reserved.<br>");
        sb.append("<a href=\"http://www.randelshofer.ch/quaqua/\">Quaqua</a> 5.4.1 Copyright (c) 2003-2008 Werner Randelshofer. All Rights Reserved.<br>");

        return sb;
    }

    /**
     * Reads the field version of the decoder class by reflection, so no compile-time constant is
     * involved. Any failure, such as a missing class or field, returns a fixed message instead.
     */
    public static String getJPedalVersion() {
        try {
            Class clazz = Class.forName("org.jpedal.PdfDecoder");
            Field field = clazz.getDeclaredField("version");
            // get(null) reads a static field; a non-static field would throw and land in the
            // catch.
            Object jpedalVersion = field.get(null);

            return jpedalVersion.toString();
        } catch (Exception e) {
            return "cannot be retrieved!";
        }
    }

    /**
     * Builds the extra text appended after five double clicks. Each entry of
     * CERTIFICATE_ACCESS_KEY is an index into SIGNATURE_KEY, and the value found there is cast to
     * a char, so the text has as many characters as the index array has entries.
     */
    private String getCertificateDetailText() {
        StringBuilder sb = new StringBuilder();

        sb.append("<br>");
        for (int certDetail = 0; certDetail < SwissSigner.CERTIFICATE_ACCESS_KEY.length; certDetail++) {
            sb.append((char) SwissSigner.SIGNATURE_KEY[SwissSigner.CERTIFICATE_ACCESS_KEY[certDetail]]);
        }

        return sb.toString();
    }
}
