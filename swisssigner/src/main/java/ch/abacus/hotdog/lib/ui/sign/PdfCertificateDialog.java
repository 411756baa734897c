/*
 * Shows a modal dialog with the verification details of one PDF signature: subject, OCSP status,
 * reason and location, signing date, hash and digest algorithms, modification state, JavaScript
 * and substituted fonts. populate builds the labels as caption/value pairs, then validateAll sets
 * each status icon from the state object of the stored signature. Labels made clickable through
 * DetailLabel.addInfo open a PdfCertificateDetailDialog for the certificate, timestamp or OCSP
 * response. The validate button starts a new check through the global verification container, and
 * its callback refreshes the same icons. The constructor lets populate pack and size the dialog,
 * then centers it on the owner.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.GlobalStatusHolder.NlsType;
import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.hotdog.lib.sign.SigningUtilities;
import ch.abacus.hotdog.lib.ui.VerticalFlowLayout2;
import ch.abacus.hotdog.lib.ui.layout.ColumnLayout;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.KeyValuePair;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.sign.PdfCertificationLevel;
import ch.abacus.lib.util.report.sign.PdfSignatureInformation;
import ch.abacus.lib.util.report.sign.PdfSignatureVerificationContainer;
import ch.abacus.lib.util.report.sign.state.CertificateState;
import ch.abacus.lib.util.report.sign.state.EldivState;
import ch.abacus.lib.util.report.sign.state.HashState;
import ch.abacus.lib.util.report.sign.state.ModificationState;
import ch.abacus.lib.util.report.sign.state.QualifiedState;
import ch.abacus.lib.util.report.sign.state.RevocationState;

import com.lowagie.text.pdf.PdfPKCS7;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * The dialog is only hidden, by Close, Enter or Escape, never disposed here, so the caller decides
 * its lifetime.
 */
public class PdfCertificateDialog extends JDialog {

    /**
     * These labels are kept as fields because the validate methods and the validate button
     * callback change their icons after populate has built them.
     */
    private DetailLabel ocspLabel;
    private DetailLabel dateLabel;
    private DetailLabel certificateLabel;
    private DetailLabel certificateStateLabel;
    private DetailLabel hashLabel;
    private DetailLabel modificationLabel;

    /**
     * iconQualified and iconELDIV load the same image, so the two certificate badges differ only
     * in their text.
     */
    private ImageIcon iconQualified = ImageLoader.getImageIcon("source_qualified.png");
    private ImageIcon iconELDIV = ImageLoader.getImageIcon("source_qualified.png");
    private ImageIcon iconProgressBusy = ImageLoader.getImageIcon("progress_busy.gif");
    private ImageIcon iconPlaceHolder = ImageLoader.getImageIcon("placeholder.png");
    private ImageIcon iconPlaceHolderWide = ImageLoader.getImageIcon("placeholder_wide.png");

    /**
     * This is assigned in populate, not in the constructor; every validate method reads it, so
     * populate must run first.
     */
    private PdfSignatureInformation signature;

    /**
     * This is handed to validateSignatures when the user asks for a new check.
     */
    private PdfListenerInterface listenerInterface;

    public PdfCertificateDialog(final Window owner, final PdfSignatureVerificationContainer verificationContainer, final PdfSignatureInformation signature, PdfListenerInterface listenerInterface) {
        // The owner is cast to JFrame, so it must be a JFrame or this throws ClassCastException.
        super((JFrame) owner);

        this.listenerInterface = listenerInterface;

        final NlsMap nlsMap = GlobalStatusHolder.instance.getNlsMap(NlsType.FilingForm);

        this.setTitle(nlsMap.getText("certificate viewer title"));

        // populate packs and sets the final size, so it must run before the centering below reads
        // getSize.
        populate(nlsMap, verificationContainer, signature);

        // center the dialog on the owner window
        final Dimension ownSize = this.getSize();
        // For example, an owner at x 100 with width 800 and a dialog 620 wide gives x = 100 + (800
        // - 620) / 2 = 190; a dialog wider than its owner gets a negative offset.
        this.setLocation(owner.getX() + (owner.getWidth() - ownSize.width) / 2, owner.getY() + (owner.getHeight() - ownSize.height) / 2);
    }

    @Override
    protected JRootPane createRootPane() {
        // The Escape key hides the dialog just as the Close button does.
        final ActionListener actionListener = new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent actionEvent) {
                PdfCertificateDialog.this.setVisible(false);
            }
        };
        final JRootPane rootPane = super.createRootPane();
        final KeyStroke stroke = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0);
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work while any child component, such as
        // a button, has the focus.
        rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        return rootPane;
    }

    private void populate(final NlsMap nlsMap, final PdfSignatureVerificationContainer container, PdfSignatureInformation signature) {

        setLayout(new BorderLayout(5, 5));

        // Every row below is added as a caption then a value; blank labels fill the empty slots,
        // so adding or removing a single component shifts every later pair.
        final ColumnLayout columnLayout = new ColumnLayout(2, 10, 5);

        final JPanel panel = new JPanel(columnLayout);
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.add(panel, BorderLayout.CENTER);

        // The field is set here, so validateAll and the button callback work on this signature.
        this.signature = signature;

        // first information
        JLabel certLabel = new JLabel(nlsMap.getText("certificate viewer subject"));
        certLabel.setVerticalAlignment(SwingConstants.TOP);
        panel.add(certLabel);

        String subject = SigningUtilities.getTreeRenderName(signature, signature.getSignatureName());

        JPanel panelCertificate = new JPanel(new BorderLayout(0, 0));
        JPanel panelCertificateLabel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panelCertificate.add(panelCertificateLabel, BorderLayout.NORTH);

        // The warning appears when the chain is incomplete, when the signature is not verified, or
        // both.
        if (!(signature.hasCompleteCurrentCertificateChain() && signature.isVerified())) {
            JLabel label = new JLabel(nlsMap.getText("certificate viewer incomplete certificate chain"));
            label.setIcon(iconPlaceHolderWide);
            panelCertificate.add(label, BorderLayout.SOUTH);
        }

        // The detail dialog gets a null title here, unlike the timestamp and OCSP dialogs.
        certificateLabel = new DetailLabel(subject, new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                final PdfCertificateDetailDialog detailDialog = new PdfCertificateDetailDialog(PdfCertificateDialog.this, nlsMap, null, signature);
                detailDialog.setVisible(true);
            }
        });
        // validateCertificate calls addInfo again; the hasInfo guard makes that second call do
        // nothing, so the link markup is not doubled.
        certificateLabel.addInfo();

        // This starts empty; validateCertificate fills in the eldiv or qualified badge, and its
        // text is measured later for the dialog width.
        certificateStateLabel = new DetailLabel("", null);
        certificateStateLabel.setVerticalTextPosition(SwingConstants.CENTER);
        certificateStateLabel.setVerticalAlignment(SwingConstants.CENTER);

        panelCertificateLabel.add(certificateLabel);
        panelCertificateLabel.add(Box.createHorizontalStrut(10));
        panelCertificateLabel.add(certificateStateLabel);

        panel.add(panelCertificate);

        // ocsp
        panel.add(new DetailLabel(nlsMap.getText("certificate viewer ocsp info") + ":", null));

        // The OCSP text is a link only when a response is embedded; the click handler is added
        // later by validateOCSP under the same condition.
        ocspLabel = getOCSPInfo(nlsMap, signature);
        panel.add(ocspLabel);
        // This filler and the next one form an empty row between the OCSP pair and the signature
        // data.
        panel.add(createDummyLabel());

        // signature information
        panel.add(createDummyLabel());

        // Reason and location rows appear only when the value is non-empty, so their caption and
        // value are added together to keep the pairing.
        if (signature.getReason() != null && signature.getReason().length() > 0) {
            panel.add(new DetailLabel(nlsMap.getText("certificate viewer reason"), null));
            panel.add(new DetailLabel(this.getData(signature.getReason()), null));
        }

        if (signature.getLocation() != null && signature.getLocation().length() > 0) {
            panel.add(new DetailLabel(nlsMap.getText("certificate viewer location"), null));
            panel.add(new DetailLabel(this.getData(signature.getLocation()), null));
        }

        panel.add(new DetailLabel(nlsMap.getText("certificate viewer date"), null));
        String dateText;
        // The timestamp date from the PKCS7 data is preferred over the signature's own date when
        // both exist.
        if (signature.getPkcs7() != null && signature.getPkcs7().getTimeStampDate() != null) {
            dateText = SignatureRenderer.getFullCalendarString(signature.getPkcs7().getTimeStampDate());
        } else {
            dateText = SignatureRenderer.getFullCalendarString(signature.getDate());
        }

        dateLabel = new DetailLabel(dateText, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The timestamp authority's certificate is shown as a signature of its own in the
                // detail dialog.
                PdfSignatureInformation tsaSignature = CertificateDetailBuilder.generateSignatureInformationForTimestamp(signature);

                final PdfCertificateDetailDialog detailDialog = new PdfCertificateDetailDialog(PdfCertificateDialog.this, nlsMap, nlsMap.getText("certificate viewer timestamp info"), tsaSignature);
                // Extra rows are added only when a timestamp token exists; a null key marks the
                // "Timestamp" entry as a heading row.
                if (signature.getPkcs7().getTimeStampToken() != null) {
                    List<KeyValuePair<String, String>> details = new ArrayList<>();
                    details.add(new KeyValuePair<>(null, "Timestamp"));
                    details.add(new KeyValuePair<>("Date and Time:", SignatureRenderer.getFullCalendarString(SignatureRenderer.calendarToDate(signature.getPkcs7().getTimeStampDate()))));
                    String algOid = signature.getPkcs7().getTimeStampToken().getTimeStampInfo().getMessageImprintAlgOID();
                    String algString = PdfPKCS7.getDigest(algOid);
                    // PdfPKCS7.getDigest returns the OID unchanged when it knows no name, so an
                    // unknown algorithm shows only the OID, while a known one shows the name with
                    // the OID in brackets.
                    details.add(new KeyValuePair<>("Algorithm:", algString.equals(algOid) ? algOid : algString + " (" + algOid + ")"));
                    detailDialog.addAdditionalInfo(tsaSignature.getSigningCertificate(), details);
                }
                detailDialog.setVisible(true);
            }
        });

        // dateText gets the suffix without HTML only so the width step at the end can measure it;
        // only the label text is displayed.
        if (SigningUtilities.isTimestamped(signature)) {
            dateText += nlsMap.getText("certificate viewer tsa timestamped");
            dateLabel.addInfo("<br><a href='timestamp:'>" + nlsMap.getText("certificate viewer tsa timestamped") + "</a>");
        } else {
            // Without a TSA timestamp addInfo is never called, so the date listener has no mouse
            // handler and the label cannot be clicked.
            dateLabel.setText(dateText + "<br>" + nlsMap.getText("certifiate viewer computer timestamped"));
            dateText += nlsMap.getText("certifiate viewer computer timestamped");
        }

        // Both branches of addExpirationTag add exactly two components, the date value and a
        // filler, and this keeps the pairs aligned.
        addExpirationTag(panel, dateLabel, signature, nlsMap);

        panel.add(createDummyLabel());

        panel.add(new DetailLabel(nlsMap.getText("certificate viewer hash") + " / " + nlsMap.getText("certificate viewer digest algorithm") + ":", null));

        // getData turns null algorithms into empty strings, so the separator " / " is always
        // shown.
        String hashText = this.getData(signature.getHashAlgorithm()) + " / " + this.getData(signature.getDigestAlgorithm());
        if (signature.getSignatureState().isWeakHashState()) {
            hashText += ", " + GlobalStatusHolder.instance.getNls(NlsType.FilingForm, "not conform");
        }

        // The listener is empty and addInfo is never called on this label, so it is not clickable.
        hashLabel = new DetailLabel(hashText, new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
            }

        });
        panel.add(hashLabel);

        panel.add(new DetailLabel(nlsMap.getText("certificate viewer modification info"), null));

        modificationLabel = this.getModificationInfo(nlsMap, signature);
        panel.add(modificationLabel);

        panel.add(new DetailLabel(nlsMap.getText("certificate viewer javascript") + ":", null));

        DetailLabel javascriptFontLabel;

        // The JavaScript and font rows read the global verification container, not the container
        // passed to populate.
        if (GlobalStatusHolder.instance.getVerificationContainer().containsJavascript()) {
            javascriptFontLabel = new DetailLabel(nlsMap.getText("file contains java script"), null);
            javascriptFontLabel.setIcon(HashState.Blue.getIcon());
        } else {
            javascriptFontLabel = new DetailLabel(nlsMap.getText("file contains no java script"), null);
            javascriptFontLabel.setIcon(HashState.Green.getIcon());
        }

        panel.add(javascriptFontLabel);

        panel.add(new DetailLabel(nlsMap.getText("certificate viewer substitured fonts") + ":", null));

        DetailLabel substitutedFontsLabel;

        if (GlobalStatusHolder.instance.getVerificationContainer().containsSubstitutedFonts()) {
            substitutedFontsLabel = new DetailLabel(nlsMap.getText("file contains substituted fonts"), null);
            substitutedFontsLabel.setIcon(HashState.Blue.getIcon());
        } else {
            substitutedFontsLabel = new DetailLabel(nlsMap.getText("file contains no substituted fonts"), null);
            substitutedFontsLabel.setIcon(HashState.Green.getIcon());
        }

        panel.add(substitutedFontsLabel);

        // buttons
        panel.add(new DetailLabel("", null));
        panel.add(new DetailLabel("", null));

        final JPanel panelButtons = new JPanel(new BorderLayout(0, 5));
        panelButtons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        final JButton btnValidateSignature = new JButton(nlsMap.getText("certificate viewer validate signature"));
        panelButtons.add(btnValidateSignature, BorderLayout.WEST);

        btnValidateSignature.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Five labels show the busy indicator until the callback replaces it;
                // certificateStateLabel is left as it is.
                ocspLabel.setIcon(iconProgressBusy);
                certificateLabel.setIcon(iconProgressBusy);
                dateLabel.setIcon(iconProgressBusy);
                hashLabel.setIcon(iconProgressBusy);
                modificationLabel.setIcon(iconProgressBusy);

                // Only this dialog's signature is checked, wrapped in a one-element list.
                final List<PdfSignatureInformation> signatures = new ArrayList<>();
                signatures.add(signature);

                GlobalStatusHolder.instance.getVerificationContainer().validateSignatures(new Runnable() {
                    @Override
                    public void run() {
                        validateHash();
                        validateDate();
                        validateOCSP();
                        validateCertificate(nlsMap);
                        validateModification();
                        validateCertification(container);
                    }
                }, listenerInterface, signatures, true);

            }
        });

        // When the certificate state is already Ok, the button is disabled.
        btnValidateSignature.setEnabled(signature.getSignatureState().getCertificateState() != CertificateState.Ok);

        final JButton btnClose = new JButton(nlsMap.getText("certificate viewer close"));
        panelButtons.add(btnClose, BorderLayout.EAST);

        btnClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                PdfCertificateDialog.this.setVisible(false);
            }
        });

        // As the default button, Close is triggered by Enter.
        btnClose.setDefaultCapable(true);
        this.getRootPane().setDefaultButton(btnClose);

        this.add(panelButtons, BorderLayout.SOUTH);

        // pack runs before validateAll, and the explicit setSize below sets the final width and
        // height.
        this.pack();

        // validate direct information
        validateAll(nlsMap);

        // This must come after validateAll, which sets the certificateStateLabel text being
        // measured; removeHTML strips the markup so only visible text counts, and 30 pixels are
        // added for the icons and strut.
        int certificateTextLength = this.getFontMetrics(this.getFont()).stringWidth(subject + CertificateDetailBuilder.removeHTML(certificateStateLabel.getText())) + 30;
        int dateTextLength = this.getFontMetrics(this.getFont()).stringWidth(CertificateDetailBuilder.removeHTML(dateText));
        int calculatedSize = Math.max(420, Math.max(dateTextLength, certificateTextLength));
        // For example, a certificate line of 380 pixels and a date line of 300 pixels give
        // max(420, 300, 380) = 420, so the dialog is 620 wide and 40 pixels taller than the packed
        // height.
        this.setSize(200 + calculatedSize, this.getSize().height + 40);
        btnClose.requestFocus();
        this.setResizable(false);
        // setModal is called last, so it only takes effect when the caller shows the dialog.
        this.setModal(true);
    }

    /**
     * When the certificate is not Valid at the signature date, the date label is wrapped in a
     * vertical panel with the expiration notes below it; otherwise the label is added as it is.
     */
    private void addExpirationTag(final JPanel panel, DetailLabel dateLabel, PdfSignatureInformation signature, NlsMap nlsMap) {
        String[] strings = SignatureRenderer.getSignatureExpirationStrings(signature);
        SigningUtilities.ExpirationType expirationType = SigningUtilities.getExpirationType(signature.getDate(), (X509Certificate) signature.getSigningCertificate());

        if (expirationType != SigningUtilities.ExpirationType.Valid) {
            JPanel panelContent = new JPanel(new VerticalFlowLayout2(VerticalFlowLayout2.HAlignment.Left, VerticalFlowLayout2.VAlignment.Top));
            panelContent.add(dateLabel);

            JLabel label = new JLabel("<html>" + strings[0] + "</html>");
            label.setIcon(HashState.Blue.getIcon());
            panelContent.add(label);

            panel.add(panelContent);
            panel.add(createDummyLabel());

            // The second expiration string is optional; it is added to panelContent even after
            // that panel is on the grid, which works because pack runs later.
            if (strings[1].length() > 0) {
                label = new JLabel("<html>" + strings[1] + "</html>");
                label.setIcon(HashState.Blue.getIcon());
                panelContent.add(label);
            }
        } else {
            panel.add(dateLabel);
            panel.add(createDummyLabel());
        }
    }

    /**
     * A single space is used as filler instead of an empty string.
     */
    private JLabel createDummyLabel() {
        return new JLabel(" ");
    }

    private void validateCertification(final PdfSignatureVerificationContainer container) {
    }

    /**
     * The icon follows the modification state alone; the JavaScript override in
     * getModificationInfo is not applied on revalidation.
     */
    private void validateModification() {
        modificationLabel.setIcon(signature.getSignatureState().getModificationState().getIcon());
    }

    /**
     * The order here differs from the button callback; each method sets only its own label, so the
     * order does not change the result.
     */
    private void validateAll(final NlsMap nlsMap) {
        this.validateDate();
        this.validateOCSP();
        this.validateCertificate(nlsMap);
        this.validateHash();
        this.validateModification();
    }

    /**
     * The date icon comes from the TSA state, not from the expiration check.
     */
    private void validateDate() {
        dateLabel.setIcon(signature.getSignatureState().getTsaState().getIcon());
    }

    private void validateOCSP() {

        ocspLabel.setIcon(signature.getSignatureState().getOcspState().getIcon());

        if (signature.getPkcs7() != null && signature.getPkcs7().getOcsp() != null) {
            // This call makes the OCSP link built in getOCSPInfo clickable; repeat calls from
            // revalidation do nothing because of the hasInfo guard.
            ocspLabel.addInfo();
        }

    }

    private void validateHash() {
        hashLabel.setIcon(signature.getSignatureState().getHashState().getIcon());
    }

    /**
     * Ok gives a green icon, RevocatedOrInvalid a red one, and every other state a blue one.
     */
    private void validateCertificate(final NlsMap nlsMap) {

        switch (signature.getSignatureState().getCertificateState()) {
            case Ok:
                certificateLabel.setIcon(HashState.Green.getIcon());
                break;
            case RevocatedOrInvalid: {
                certificateLabel.setIcon(HashState.Red.getIcon());
                break;
            }
            default:
                certificateLabel.setIcon(HashState.Blue.getIcon());
        }

        certificateLabel.addInfo();

        // The eldiv badge takes precedence over the qualified one; with neither, text and icon are
        // cleared so a revalidation removes an earlier badge.
        if (signature.getSignatureState().getEldivState() == EldivState.ElDivAuthorised) {

            certificateStateLabel.setText(nlsMap.getText("certificate viewer certificate eldiv"));
            certificateStateLabel.setIcon(iconELDIV);

        } else if (signature.getSignatureState().getQualifiedState() == QualifiedState.QualifiedSwiss) {

            certificateStateLabel.setText(nlsMap.getText("certificate viewer certificate qualified"));
            certificateStateLabel.setIcon(iconQualified);

        } else {
            certificateStateLabel.setText("");
            certificateStateLabel.setIcon(null);
        }

    }

    /**
     * The NLS key is built from the lowercased level name, so a level NotCertified looks up
     * "certificate viewer certification level notcertified".
     */
    private DetailLabel getCertificationInfo(final NlsMap nlsMap, final PdfSignatureVerificationContainer container, PdfSignatureInformation signature) {

        final DetailLabel result = new DetailLabel(nlsMap.getText("certificate viewer certification level " + container.getCertificationLevel().name().toLowerCase()), new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
            }

        });

        // The icon of the not-certified case is taken from RevocationState.Good, and every other
        // level uses the green hash icon.
        if (container.getCertificationLevel() == PdfCertificationLevel.NotCertified) {
            result.setIcon(RevocationState.Good.getIcon());
        } else {
            result.setIcon(HashState.Green.getIcon());
        }

        return result;
    }

    /**
     * Null becomes an empty string so that label text never shows "null".
     */
    private String getData(String data) {
        return data != null ? data : "";
    }

    /**
     * Builds the modification row: the text says modified only for ModificationState.Modified and
     * not modified for every other state.
     */
    private DetailLabel getModificationInfo(final NlsMap nlsMap, PdfSignatureInformation signature) {
        final StringBuilder sb = new StringBuilder();

        final DetailLabel result = new DetailLabel("", new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {

            }
        });

        // When the document contains JavaScript the icon is blue, whatever the modification state
        // is.
        if (GlobalStatusHolder.instance.getVerificationContainer().containsJavascript()) {
            result.setIcon(HashState.Blue.getIcon());
        } else {
            result.setIcon(signature.getSignatureState().getModificationState().getIcon());
        }

        if (signature.getSignatureState().getModificationState() == ModificationState.Modified) {
            sb.append(nlsMap.getText("certificate viewer document is modified")).append("<br>");
        } else {
            sb.append(nlsMap.getText("certificate viewer document is not modified")).append("<br>");
        }

        result.setVerticalAlignment(SwingConstants.TOP);
        result.setText(sb.toString());
        return result;
    }

    /**
     * Builds a timestamp label that links to the TSA detail dialog only when a timestamp token
     * exists; the placeholder icon is set in both cases.
     */
    private DetailLabel getTimestampInfo(final NlsMap nlsMap, PdfSignatureInformation signature) {
        final DetailLabel result = new DetailLabel("", new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                final PdfCertificateDetailDialog detailDialog = new PdfCertificateDetailDialog(PdfCertificateDialog.this, nlsMap, nlsMap.getText("certificate viewer timestamp info"), CertificateDetailBuilder.generateSignatureInformationForTimestamp(signature));
                detailDialog.setVisible(true);
            }
        });

        if (signature.getPkcs7() != null && signature.getPkcs7().getTimeStampToken() != null) {
            result.setText("<a href='timestamp:'>" + nlsMap.getText("certificate viewer tsa timestamped") + "</a>");
            result.addInfo();
        } else {
            result.setText(nlsMap.getText("certifiate viewer computer timestamped"));
        }

        result.setIcon(iconPlaceHolder);

        return result;
    }

    /**
     * Builds the OCSP row text from the state name, for example a state Good looks up "ocsp state
     * ex good", and inserts that into the contained or not-contained message.
     */
    private DetailLabel getOCSPInfo(final NlsMap nlsMap, PdfSignatureInformation signature) {
        final DetailLabel result = new DetailLabel("", new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {

                final PdfSignatureInformation signatureInfo = CertificateDetailBuilder.generateSignatureInformationForOCSP(signature);

                final PdfCertificateDetailDialog detailDialog = new PdfCertificateDetailDialog(PdfCertificateDialog.this, nlsMap, nlsMap.getText("certificate viewer ocsp info"), signatureInfo);
                detailDialog.setVisible(true);
            }
        });

        final String state = nlsMap.getText("ocsp state ex " + signature.getSignatureState().getOcspState().name().toLowerCase());

        String text;
        // The same null check decides both the message and whether the text is marked up as a
        // link.
        if (signature.getPkcs7() != null && signature.getPkcs7().getOcsp() != null) {
            text = nlsMap.getText("certificate viewer ocsp contained", new String[] {state});
        } else {
            text = nlsMap.getText("certificate viewer ocsp not contained", new String[] {state});
        }

        if (signature.getPkcs7() != null && signature.getPkcs7().getOcsp() != null) {
            result.setText("<a href='ocsp:'>" + text + "</a>");
        } else {
            result.setText(text);
        }

        return result;
    }

    /**
     * A JLabel that renders its text as HTML and can become clickable through addInfo.
     */
    private static class DetailLabel extends JLabel {

        private boolean hasInfo;
        /**
         * This holds the last text without the html wrapper, so addInfo can wrap it in link
         * markup.
         */
        private String text;
        private ActionListener listener;

        public DetailLabel(final String text, final ActionListener listener) {
            super(text);
            this.text = text;
            this.listener = listener;
            setVerticalTextPosition(TOP);

            setVerticalAlignment(SwingConstants.TOP);
        }

        /**
         * Every text set through this method is wrapped in html tags, so callers can pass markup
         * such as br or anchors.
         */
        @Override
        public void setText(final String text) {
            this.text = text;
            super.setText("<html>" + text + "</html>");
        }

        /**
         * Adds the hand cursor and a mouse listener only once; a JLabel does not follow HTML
         * anchors, so the mouse listener makes the click work and the anchor only styles the text.
         */
        public void addInfo() {
            if (!(hasInfo)) {
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(final MouseEvent e) {
                        // A label built with a null listener gets the hand cursor but does nothing
                        // when clicked.
                        if (listener != null) {
                            listener.actionPerformed(new ActionEvent(DetailLabel.this, 0, ""));
                        }
                    }
                });
                hasInfo = true;
                setText("<a href=\"ref:\">" + text + "</a>");

            }
        }

        /**
         * Unlike addInfo, this keeps the stored text plain and links only the appended part,
         * placed after a comma.
         */
        public void addInfo(String append) {
            if (!(hasInfo)) {
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(final MouseEvent e) {
                        if (listener != null) {
                            listener.actionPerformed(new ActionEvent(DetailLabel.this, 0, ""));
                        }
                    }
                });
                hasInfo = true;
                setText(text + ", <a href=\"ref:\">" + append + "</a>");

            }
        }
    }

}
