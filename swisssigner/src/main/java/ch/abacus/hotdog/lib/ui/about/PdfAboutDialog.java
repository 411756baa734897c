/*
 * Builds a modal dialog with two views in a card layout: an about page (or a plain message page)
 * and a list of CA certificates. Both views are built once in populate and stay in memory. F10
 * flips between them through the showsAboutDialog flag and the card names, while Escape and the Ok
 * button only hide the dialog. The constructors set everything up but never show it, so the caller
 * must call setVisible(true).
 */
package ch.abacus.hotdog.lib.ui.about;

import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.hotdog.lib.ui.VerticalFlowLayout2;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

public class PdfAboutDialog extends JDialog {

    /**
     * True while the about card is shown; only the F10 handler flips it, so it matches the visible
     * card as long as nothing else calls cardLayout.show.
     */
    private boolean showsAboutDialog = true;
    private CardLayout cardLayout;
    private JPanel panelMain;

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "BC_UNCONFIRMED_CAST", justification = "Die Casts d\u00fcrfen gemacht werden, die Instanzen *k\u00f6nnen* nichts anderes sein!")
    public PdfAboutDialog(Window owner, String title) {
        // The owner must be a JFrame at runtime; any other Window subtype makes this cast throw
        // ClassCastException.
        super((JFrame) owner);
        populate(title, null, true);
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "BC_UNCONFIRMED_CAST", justification = "Die Casts d\u00fcrfen gemacht werden, die Instanzen *k\u00f6nnen* nichts anderes sein!")
    public PdfAboutDialog(Window owner, String title, String messages) {
        super((JFrame) owner);
        populate(title, messages, false);
    }

    private void populate(String title, String messages, boolean isAboutDialog) {
        setTitle(title);

        final JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBackground(Color.white);

        getContentPane().add(panel);

        cardLayout = new CardLayout(0, 0);
        panelMain = new JPanel(cardLayout);

        // These card names must match the strings in the F10 handler. The about card is added
        // first, so the card layout shows it initially.
        panelMain.add(createAboutPanel(isAboutDialog, messages), "about");
        panelMain.add(createCACertPanel(), "cacert");

        JButton btnOk = new JButton("Ok");

        btnOk.setDefaultCapable(true);
        // Making Ok the default button means Enter also hides the dialog.
        getRootPane().setDefaultButton(btnOk);

        final JPanel panelButton = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panelButton.setBackground(Color.white);
        panelButton.add(btnOk);

        panel.add(panelMain, BorderLayout.CENTER);
        panel.add(panelButton, BorderLayout.SOUTH);

        btnOk.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });

        btnOk.requestFocusInWindow();

        setSize(670, 480);
        // Because the dialog is modal, setVisible(true) blocks the caller until Ok, Escape or
        // closing the window hides it.
        setModal(true);

    }

    /**
     * implement escape to dismiss dialog, F10 toggles between about and CA certificate view
     */
    @Override
    protected JRootPane createRootPane() {
        // createRootPane runs from the superclass constructor, before this class's field
        // initializers and populate. The listeners therefore read cardLayout and panelMain only
        // when a key is pressed, by which time populate has set them.
        ActionListener actionListener = new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                setVisible(false);
            }
        };
        JRootPane rootPane = super.createRootPane();
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        // F10 does not check which card is visible; it only inverts the flag. From true it shows
        // cacert, and a second press shows about again.
        rootPane.registerKeyboardAction(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                showsAboutDialog = !showsAboutDialog;
                if (showsAboutDialog) {
                    cardLayout.show(panelMain, "about");
                } else {
                    cardLayout.show(panelMain, "cacert");
                }
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        return rootPane;
    }

    private JPanel createAboutPanel(boolean isAboutDialog, String messages) {

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // This sets the dialog's background, not the panel's.
        setBackground(Color.white);

        panel.setBackground(Color.white);

        JPanel panelIcon = new JPanel(new VerticalFlowLayout2());
        panelIcon.setBackground(Color.white);
        final JLabel theLabel = new JLabel(ImageLoader.getImageIcon("inform.png"));

        panelIcon.add(theLabel);
        panel.add(panelIcon, BorderLayout.WEST);

        PdfAboutPanel panelAbout;
        // Only the about variant gets the icon label, which the panel may swap later; the message
        // variant just shows the given HTML text.
        if (isAboutDialog) {
            panelAbout = new PdfAboutPanel(this, theLabel, isAboutDialog);
        } else {
            panelAbout = new PdfAboutPanel(this, messages);
        }

        panelAbout.setFocusable(false);

        // The fixed preferred size of 200 by 400 pixels is the view size the scroll pane works
        // with, however long the HTML text is.
        panelAbout.setPreferredSize(new Dimension(200, 400));
        JScrollPane scrollPane = new JScrollPane(panelAbout);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        panel.add(scrollPane, BorderLayout.CENTER);

        return panel;
    }

    private JPanel createCACertPanel() {

        // The certificate list loads its keystore in its own constructor, so building the dialog
        // reads the CA file even if F10 is never pressed.
        PdfCACertList panel = new PdfCACertList();

        return panel;
    }
}
