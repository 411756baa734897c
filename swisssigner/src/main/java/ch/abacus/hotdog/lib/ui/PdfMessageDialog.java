/*
 * Builds and shows modal message, error and option dialogs for the PDF user interface. The error
 * and info entry points take any component and walk up to its window with findWindow. They wrap
 * the text in an HTML panel from createTextContainer and pass it to a showMessageDialog overload.
 * That overload builds an Escape-closable JDialog and hands it to initialize, which lays out icon,
 * text, an OK button and an optional clipboard button, then blocks until the dialog is hidden.
 * Error text comes from getPanelText, as HTML with an expand link for the on-screen view or as
 * plain text for the clipboard.
 */
package ch.abacus.hotdog.lib.ui;

import ch.abacus.hotdog.SwissSigner;
import ch.abacus.hotdog.lib.Edition;
import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.hotdog.lib.util.SystemProperties;
import ch.abacus.lib.util.StringTool;
import ch.abacus.lib.util.report.Browser;

import com.lowagie.text.Document;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Zeigt pdf-konforme MessageDialoge an.
 */
public class PdfMessageDialog {

    /**
     * Icon fuer Error-Meldungen
     */
    public static final Icon iconError = ImageLoader.getImageIcon("error.png");

    /**
     * Icon fuer Warning-Meldungen
     */
    public static final Icon iconWarning = ImageLoader.getImageIcon("warning.png");

    /**
     * Icon fuer Information-Meldungen
     */
    public static final Icon iconInformation = ImageLoader.getImageIcon("inform.png");

    /**
     * Aktuelle Situationen, die Fehler beinhalten.
     */
    public static final int ERROR_MESSAGE = 0;

    /**
     * Aktuelle Situationen, die informell sind.
     */
    public static final int INFORMATION_MESSAGE = 1;

    /**
     * Aktuelle Situationen, die warnend sind.
     */
    public static final int WARNING_MESSAGE = 2;

    /**
     * Each constant's lower-cased name, prefixed with "dialog option ", is the key for its
     * localized button label; SignAgain, for example, looks up "dialog option signagain".
     */
    public static enum Option {
        Yes, No, Cancel, Ok, SignAgain, SignAnyway
    }

    /**
     * Zeigt einen Hinweis-Dialog an.
     *
     * @param parent         Window oder Component, einem gueltige Window untergeordnet ist
     * @param icon           Icon
     * @param message        Hintertextmeldung
     * @param title          Titel
     * @param valid_binaries Options
     * @return Option
     */
    public static int showConfirmDialog(Component parent, Icon icon, String message, String title, Option... valid_binaries) {
        // Labels keep the order of the arguments, so a returned index i means valid_binaries[i].
        // At least one Option is required, because options[0] is used as the initially selected
        // button.
        final String[] options = new String[valid_binaries.length];
        int index = 0;
        for (final Option o : valid_binaries) {
            options[index++] = GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "dialog option " + o.name().toLowerCase());
        }

        // JOptionPane returns the index of the chosen label, or CLOSED_OPTION (-1) when the dialog
        // is closed without a choice.
        return JOptionPane.showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, icon, options, options[0]);
    }

    /**
     * Zeigt einen Hinweis-Dialog an.
     *
     * @param parent         Window oder Component, einem gueltige Window untergeordnet ist
     * @param message        Hintertextmeldung
     * @param title          Titel
     * @param valid_binaries Optionen
     * @return Option
     */
    public static int showConfirmDialog(Component parent, String message, String title, Option... valid_binaries) {
        return showConfirmDialog(parent, null, message, title, valid_binaries);
    }

    /**
     * Assembles the dialog text from msg and the optional throwable. html selects markup with br
     * breaks instead of newlines. reformat bolds msg only in HTML mode. expanded matters only in
     * HTML mode, where the environment block and stack trace are added only when it is true; plain
     * mode always adds them whenever t is not null. A null msg and a null t are each skipped, so
     * both null give an empty string.
     */
    private static String getPanelText(String msg, Throwable t, boolean expanded, boolean html, boolean reformat) {
        final StringBuilder sb = new StringBuilder();
        final String editionTitle = GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Edition, Edition.getEdition().getName() + " edition title");
        // Resolved on every call, though the path and whether its file exists are shown only when
        // a throwable is present. SystemProperties receives swisssigner-pkcs11.cfg in the command
        // line's working directory as its argument.
        String configFileName = SystemProperties.getSwissSignerPKCS11Configuration(new File(GlobalStatusHolder.instance.getCommandLine().getWorkingDirectory(), "swisssigner-pkcs11.cfg").getAbsolutePath());
        if (html) {
            if (msg != null) {
                if (reformat) {
                    sb.append("<b>").append(msg).append("</b><br><br>");
                } else {
                    sb.append(msg).append("<br><br>");
                }
            }
            if (t != null) {
                // The localized sentence marks its link with [a] and [b]. Here they become an
                // anchor whose href "expand" is what the listener in createTextContainer reacts
                // to.
                String details = GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "error dialog details");
                details = StringTool.replace(details, "[a]", "<a href=\"expand\">");
                details = StringTool.replace(details, "[b]", "</a>");
                sb.append(details).append("<br><br>");
                if (expanded) {
                    sb.append("SwissSigner Version: ").append("1.2.4-336").append(" (").append(editionTitle).append(")<br>");
                    sb.append("Java Version: ").append(SystemProperties.getJavaVersion()).append(" from ").append(SystemProperties.getJavaVendor()).append(" on ").append(SystemProperties.getJavaArchitectureModel()).append(" bit<br>");
                    sb.append("JPedal Version: ").append("postal2010_patched_20110110").append("<br>");
                    sb.append("iText Version: ").append(Document.getVersion()).append("<br>");
                    sb.append("BouncyCastle Version: ").append(SwissSigner.bouncyCastleProvider.getInfo()).append("<br><br>");
                    sb.append("PKCS11 Provider configuration: ").append(configFileName).append(", exists: ").append(new File(configFileName).exists() ? "yes" : "no").append("<br>");
                    sb.append("<code>").append(StringTool.stackTraceHtml(t)).append("</code>");
                }
            }
        } else {
            if (msg != null) {
                sb.append(msg).append("\n\n");
            }
            if (t != null) {
                // Plain mode drops the [a] and [b] markers, since copied text has no clickable
                // link.
                String details = GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "error dialog details");
                details = StringTool.replace(details, "[a]", "");
                details = StringTool.replace(details, "[b]", "");
                sb.append(details).append("\n\n");
                sb.append("SwissSigner Version: ").append("1.2.4-336").append(" (").append(editionTitle).append(")\n");
                sb.append("Java Version: ").append(SystemProperties.getJavaVersion()).append(" from ").append(SystemProperties.getJavaVendor()).append(" on ").append(SystemProperties.getJavaArchitectureModel()).append(" bit\n");
                sb.append("JPedal Version: ").append("postal2010_patched_20110110").append("\n");
                sb.append("iText Version: ").append(Document.getVersion()).append("\n");
                sb.append("BouncyCastle Version: ").append(SwissSigner.bouncyCastleProvider.getInfo()).append("\n\n");
                sb.append("PKCS11 Provider configuration: ").append(configFileName).append(", exists: ").append(new File(configFileName).exists() ? "yes" : "no").append("\n");
                sb.append(StringTool.stackTrace(t));
            }
        }
        return sb.toString();
    }

    /**
     * The panel's tag holds the expanded flag and starts as FALSE, so the first rendering is
     * collapsed. A caller's listener, if given, is registered before the built-in one and is also
     * notified of expand clicks. Links that start with http open in the system browser, and a
     * failure to open is only logged.
     */
    private static final Container createTextContainer(final String msg, final Throwable t, final boolean reformatText, final HyperlinkListener listener) {

        final HtmlPanel textPane = new HtmlPanel();
        textPane.setTag(Boolean.FALSE);
        textPane.setMaximumSize(new Dimension(400, 250));
        textPane.setText(getPanelText(msg, t, false, true, reformatText));

        if (listener != null) {
            textPane.addHyperlinkListener(listener);
        }
        textPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    if ("expand".equals(e.getDescription())) {
                        // Boolean.TRUE.equals treats the initial FALSE, and any tag that is not
                        // TRUE, as collapsed. Each click flips the flag and renders the HTML again
                        // from the same msg and throwable.
                        boolean expanded = Boolean.TRUE.equals(textPane.getTag());
                        expanded = !expanded;
                        textPane.setTag(expanded);
                        textPane.setText(getPanelText(msg, t, expanded, true, reformatText));
                    } else if (e.getDescription().startsWith("http")) {
                        try {
                            Browser.browseTo(e.getDescription());
                        } catch (IOException ee) {
                            GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", ee);
                        }
                    }
                }
            }
        });
        final JScrollPane scrollPane = new JScrollPane(textPane);
        scrollPane.setMaximumSize(new Dimension(400, 250));

        return scrollPane;
    }

    /**
     * Zeigt ein Fehler-Nachrichtendialog an.
     *
     * @param component Component, das modal blockiert wird (Tipp: "JFrame", bzw. component.getParent()).
     * @param title     Titelzeile
     * @param msg       Nachricht
     * @param listener  optionaler HyperlinkListener
     * @param t         optionale Exception
     */
    public static void showErrorDialog(Component component, String title, String msg, HyperlinkListener listener, Throwable t) {
        showErrorDialog(component, title, msg, listener, t, false);
    }

    /**
     * Zeigt ein Fehler-Nachrichtendialog an.
     *
     * @param component           Component, das modal blockiert wird (Tipp: "JFrame", bzw. component.getParent()).
     * @param title               Titelzeile
     * @param msg                 Nachricht
     * @param listener            optionaler HyperlinkListener
     * @param t                   optionale Exception
     * @param reformatMessageText stellt die Nachricht fett dar
     */
    public static void showErrorDialog(Component component, String title, final String msg, final HyperlinkListener listener, final Throwable t, final boolean reformatMessageText) {
        // findWindow may return a JFrame, another Window or null. A JFrame goes to the frame
        // overload; any other result is cast to JDialog, and casting null succeeds. The clipboard
        // fetcher renders the expanded plain-text variant, so copied text carries the environment
        // details and the stack trace whenever t is set.
        final Window parent = findWindow(component);
        final Container textPane = createTextContainer(msg, t, reformatMessageText, listener);

        if (parent instanceof JFrame) {
            showMessageDialog((JFrame) parent, textPane, new ContentFetcher() {
                public String getText() {
                    return getPanelText(msg, t, true, false, true);
                }
            }, title, ERROR_MESSAGE, new Dimension(640, 480));
        } else {
            showMessageDialog((JDialog) parent, textPane, new ContentFetcher() {
                public String getText() {
                    return getPanelText(msg, t, true, false, true);
                }
            }, title, ERROR_MESSAGE, new Dimension(640, 480));
        }
    }

    /**
     * Climbs getParent recursively. It returns the component itself when it is a Window, and null
     * when component is null or the chain ends without a Window.
     */
    private static Window findWindow(Component component) {
        if (component instanceof Window) {
            return (Window) component;
        } else if (component == null) {
            return null;
        } else {
            return findWindow(component.getParent());
        }
    }

    /**
     * Zeigt einen modalen Nachrichtendialog an, der mit Escape geschlossen werden kann.
     *
     * @param parent         Parent-Window
     * @param messagePanel   Panel, welches Icon und Text enthaelt
     * @param contentFetcher Interface, welches Text-Inhalt anbietet
     * @param title          Titelzeile des Dialogs
     * @param type           Typ
     * @param size           Größe des Dialogs
     */
    public static void showMessageDialog(final JFrame parent, final Container messagePanel, final ContentFetcher contentFetcher, String title, int type, final Dimension size) {
        // createRootPane is called from JDialog's constructor, so Escape is bound to hiding the
        // dialog before any content is added. WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets the key work
        // wherever focus sits inside the dialog. Hiding ends the modal setVisible in initialize,
        // which then disposes the dialog.
        final JDialog ud = new JDialog(parent) {
            @Override
            protected JRootPane createRootPane() {
                final ActionListener actionListener = new ActionListener() {
                    public void actionPerformed(ActionEvent actionEvent) {
                        setVisible(false);
                    }
                };
                final JRootPane rootPane = super.createRootPane();
                final KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
                rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                return rootPane;
            }
        };
        initialize(ud, parent, messagePanel, contentFetcher, title, type, size);
    }

    /**
     * Zeigt einen modalen Nachrichtendialog an, der mit Escape geschlossen werden kann.
     *
     * @param parent         Parent-Window
     * @param messagePanel   Panel, welches Icon und Text enthaelt
     * @param contentFetcher Interface, welches Text-Inhalt anbietet
     * @param title          Titelzeile des Dialogs
     * @param type           Typ
     * @param size           Größe des Dialogs
     */
    public static void showMessageDialog(final JDialog parent, final Container messagePanel, final ContentFetcher contentFetcher, String title, int type, final Dimension size) {
        // Same Escape binding as the JFrame overload. Only the owner type differs, because JDialog
        // has separate constructors for a frame owner and a dialog owner.
        final JDialog ud = new JDialog(parent) {
            @Override
            protected JRootPane createRootPane() {
                final ActionListener actionListener = new ActionListener() {
                    public void actionPerformed(ActionEvent actionEvent) {
                        setVisible(false);
                    }
                };
                final JRootPane rootPane = super.createRootPane();
                final KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
                rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                return rootPane;
            }
        };
        initialize(ud, parent, messagePanel, contentFetcher, title, type, size);
    }


    /**
     * Zeigt ein Info-Nachrichtendialog an.
     *
     * @param component Component
     * @param title     Titel
     * @param message   Nachricht
     * @param listener  optionales HyperlinkListener
     */
    public static void showMessageDialog(Component component, String title, final String message, final HyperlinkListener listener) {
        // Uses the same 640 by 480 default size as the error dialogs.
        showMessageDialog(component, title, message, listener, new Dimension(640, 480));
    }

    /**
     * Zeigt ein Info-Nachrichtendialog an.
     *
     * @param component Component
     * @param title     Titel
     * @param message   Nachricht
     * @param listener  optionales HyperlinkListener
     * @param size      Dimension
     */
    public static void showMessageDialog(Component component, String title, final String message, final HyperlinkListener listener, final Dimension size) {

        // Info dialogs pass no ContentFetcher, so initialize adds no clipboard button. The
        // dispatch is the reverse of showErrorDialog: only a JDialog goes to the dialog overload,
        // and any other result, null included, is cast to JFrame.
        final Window parent = findWindow(component);
        if (parent instanceof JDialog) {
            showMessageDialog((JDialog) parent, createTextContainer(message, null, false, listener), null, title, INFORMATION_MESSAGE, size);
        } else {
            showMessageDialog((JFrame) parent, createTextContainer(message, null, false, listener), null, title, INFORMATION_MESSAGE, size);
        }
    }

    /**
     * Shared body of both showMessageDialog overloads. The message goes in the center, the icon on
     * the west and the buttons on the south. Because the dialog is modal, setVisible(true) blocks
     * until OK, Escape or the window's close button hides it, and the dialog is then disposed.
     */
    private static final void initialize(final JDialog ud, final Window parent, final Container messagePanel, final ContentFetcher contentFetcher, String title, int type, final Dimension size) {
        // Eigenschaften des Dialogs
        ud.setModal(true);
        ud.setTitle(title);
        ud.setResizable(true);
        ud.setMinimumSize(new Dimension(200, 120));
        ud.getContentPane().setLayout(new BorderLayout());

        // Panel, wo die Button und die Meldung darauf sind
        final JPanel panel = new JPanel(new BorderLayout(5, 5));
        ud.getContentPane().add(panel);
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Icon anzeigen
        final JLabel lblIcon = new JLabel();
        Icon icon = null;
        // A type other than the three constants leaves icon null, so the label shows no image.
        switch (type) {
            case ERROR_MESSAGE:
                icon = iconError;
                break;
            case INFORMATION_MESSAGE:
                icon = iconInformation;
                break;
            case WARNING_MESSAGE:
                icon = iconWarning;
                break;
        }
        lblIcon.setBorder(BorderFactory.createEmptyBorder(5, 15, 5, 5));
        lblIcon.setIcon(icon);
        final JPanelEx panelIcon = new JPanelEx(new VerticalFlowLayout2(VerticalFlowLayout2.HAlignment.Left, VerticalFlowLayout2.VAlignment.Top));
        panelIcon.add(lblIcon);
        // Button, mit dem der Dialog geschlossen werden kann
        final JPanelEx panelButton = new JPanelEx(new BorderLayout(0, 0));
        final JPanel panelX = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        panelButton.add(panelX, BorderLayout.CENTER);
        final JButton button = new JButton("Ok");
        panelX.add(button);

        // Clipboard Button
        if (contentFetcher != null) {
            final JButton btnCopyToClipboard = new JButton(ImageLoader.getImageIcon("glp_clipboard.png"));
            btnCopyToClipboard.setToolTipText(GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "copy to clipboard.hint"));
            // Takes the minimum layout size of the OK button's panel as its preferred size, so the
            // clipboard button matches the OK row.
            btnCopyToClipboard.setPreferredSize(panelX.getLayout().minimumLayoutSize(panelX));
            panelButton.add(btnCopyToClipboard, BorderLayout.EAST);
            btnCopyToClipboard.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The text is fetched on every click rather than once when the dialog is
                    // built.
                    StringTool.setClipboardString(contentFetcher.getText());
                }
            });
        }

        // Komponenten zum Panel von ModalDialog
        panel.add(panelButton, BorderLayout.SOUTH);
        panel.add(messagePanel, BorderLayout.CENTER);
        panel.add(panelIcon, BorderLayout.WEST);

        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                final Object source = actionEvent.getSource();
                if (source instanceof JButton) {
                    ud.setVisible(false);
                }
            }
        });
        button.setDefaultCapable(true);
        // As the root pane's default button, OK also fires on Enter.
        ud.getRootPane().setDefaultButton(button);
        button.requestFocus();

        ud.setSize(size);
        if (parent != null) {
            // Centers on the parent. The vertical value is made absolute, so a dialog taller than
            // its parent is not placed above the screen top. Example: a parent at y 0 with height
            // 300 and a dialog of height 480 give (300 - 480) / 2 = -90, which is placed at y 90.
            ud.setLocation(parent.getX() + ((parent.getWidth() - ud.getWidth()) / 2), Math.abs(parent.getY() + (parent.getHeight() - ud.getHeight()) / 2));
        } else {
            ud.setLocationRelativeTo(null);
        }

        // delay to correctly focus the button
        final Timer timer = new Timer(100, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                button.requestFocus();
            }
        });
        timer.setRepeats(false);
        timer.start();

        ud.setVisible(true);
        // Reached only after the dialog is hidden; dispose releases its native window resources.
        ud.dispose();
    }
}
