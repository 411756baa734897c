/*
 * Builds a modal Swing dialog where the user decides whether and how a PDF is signed: the
 * certificate alias from every virtual keystore, the language, location, reason, certification
 * level, signature image and optional encryption passwords. The constructor runs init and then
 * initUI, which creates the controls and wires the listeners. clientSignatureListener loads,
 * filters, sorts and preselects the aliases when signing is ticked, and the OK listener checks the
 * chosen certificate and copies every choice into a FilingOptions object. Callers open the dialog
 * with show(Runnable) and then read getOk and getFilingOptions. Certificates filtered out during
 * loading collect in the invalid-certificate list of filingFormOptions, which certificatesToString
 * turns into HTML for the filter button and the error label.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.hotdog.lib.Edition;
import ch.abacus.hotdog.lib.EditionOption;
import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.NotSuitableCertificateException;
import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.hotdog.lib.request.SignatureRequest;
import ch.abacus.hotdog.lib.sign.SigningNotAllowedException;
import ch.abacus.hotdog.lib.sign.SigningUtilities;
import ch.abacus.hotdog.lib.ui.DefaultPopup;
import ch.abacus.hotdog.lib.ui.PasswordDialog;
import ch.abacus.hotdog.lib.ui.PdfMessageDialog;
import ch.abacus.hotdog.lib.ui.Utilities;
import ch.abacus.hotdog.lib.ui.bar.SignatureRequestMode;
import ch.abacus.hotdog.lib.ui.layout.ColumnLayout;
import ch.abacus.hotdog.lib.util.IniFile;
import ch.abacus.hotdog.lib.util.SystemProperties;
import ch.abacus.hotdog.lib.util.report.sign.Alias;
import ch.abacus.hotdog.lib.util.report.sign.VirtualKeystoreInterface;
import ch.abacus.hotdog.lib.util.report.sign.VirtualKeystores;
import ch.abacus.hotdog.lib.util.report.sign.VirtualProviderInterface;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.Toolbox;
import ch.abacus.lib.util.report.pdf.PdfFileInterface;
import ch.abacus.lib.util.report.preview.FilingFormOptions;
import ch.abacus.lib.util.report.preview.FilingOptions;
import ch.abacus.lib.util.report.preview.SignatureException;
import ch.abacus.lib.util.report.preview.TokenUnavailableException;
import ch.abacus.lib.util.report.sign.PdfCertificationLevel;
import ch.abacus.lib.util.report.sign.PdfSignatureData;
import ch.abacus.lib.util.report.sign.PdfSignatureDataContainer;
import ch.abacus.lib.util.report.sign.PdfSignatureInformation;

import com.lowagie.text.pdf.PdfPKCS7;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;

import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Dialog zum Signieren und Ablegen eines Dokuments.
 */
public class FilingForm extends JDialog
{ // Attributes:
/**
 * ok becomes true only in the OK listener, after filingOptions is filled; every cancel path resets
 * it to false. certificatesDumped makes dumpCertificatesToDisk run at most once per dialog, even
 * though aliases may be loaded several times.
 */
private boolean ok, certificatesDumped;
/**
 * Created up front, so getFilingOptions never returns null, even when the dialog was cancelled;
 * the OK listener is what fills it.
 */
private FilingOptions filingOptions = new FilingOptions();

/**
 * Loaded in init with the global locale and used for every caption; a language button loads its
 * own local map, so only the reason list is rebuilt in the new language.
 */
private NlsMap nlsMap;

/**
 * layout-relevante Konstanten
 */
private final static int
      MINIMAL_LABEL_SIZE = 160;
/**
 * Empty model, put into the alias combo after a failed load so that no stale alias stays
 * selectable.
 */
private static final Alias[] nullStrings = new Alias[0]; // Modell für CMB
/**
 * The request mode decides whether the signature image row exists (isVisibleRequest) and whether
 * the certification list has two or three entries.
 */
private SignatureRequest signatureRequest;
/**
 * The selected item of this combo is the single source of getCurrentAlias and
 * getCertificateForCurrentAlias; while the model is empty, both return null.
 */
private JComboBox
      cmbAliases;
/**
 * Never null after init. initUI narrows its location, reason and certification flags by the
 * edition and writes them back, and the alias loader rewrites its invalid-certificate list on each
 * load.
 */
private FilingFormOptions filingFormOptions;
/**
 * Created only when the reason option survives the edition check and null otherwise, so every use
 * is guarded by isHasReason or by a null test.
 */
private JComboBox
      cmbReason;
private JLabel lblReason;
/**
 * Holds either three entries or two, chosen in initUI from the request mode and the number of
 * virtual signatures; the OK listener relies on the same condition to map the selected index.
 */
private JComboBox
      cmbCertification;
private JLabel lblCertification;
private JTextField txtLocation;
/**
 * Starts as the global locale and changes only through the language buttons; the OK listener
 * copies it into filingOptions and into the per-certificate signature properties.
 */
private Locale currentLocale;
/**
 * Two action listeners hang on this checkbox: clientSignatureListener, which loads the aliases, is
 * added first, and signActionListener, which updates the enabled states, is added second.
 */
private JCheckBox chkSignDocument;
/**
 * Shown only when the selected certificate's subject has an organisation that differs from its
 * common name; the OK listener ignores its state while it is hidden.
 */
private JCheckBox chkIssuePersonalSignature;
private JButton
      btnOk,
      btnCertificateFilter;
private JLabel
      lblLocation,
      lblCertificate,
      lblIssuePersonalSignature,
      lblPersonalSignatureImage,
      lblLanguage,
      lblErrorMessage;

/**
 * signatureImageTouched becomes true once the user changes the picture after show set initialized.
 * From then on, changing the alias no longer replaces the chosen picture.
 */
private boolean signatureImageTouched, initialized;

/**
 * Set only when no certificates were found, so a click on the error label can list why each
 * candidate was rejected; it is null in every other case.
 */
private List<SigningNotAllowedException> invalidExceptions;

/**
 * Exists only for visible signature requests; every use is guarded by the visibleRequest flag.
 */
private SignaturePictureComboBox cmbSignaturePicture;

//Encrypt
private JTextField txtUserPassword;
/**
 * Describes the password state of the PDF being filed: whether it already has an owner or user
 * password, and the user password last entered.
 */
private PdfFileInterface fileInterface;
/**
 * Created either in the encryption block or in the owner-password-only block of initUI, whichever
 * applies, and in neither when the file needs no owner password.
 */
private JPasswordField txtOwnerPassword;
private JLabel
      lblName,
      lblPassword;
private JCheckBox chkEncrypt;

/**
 * The order matches the buttons built in initUI: German, French, Italian, English.
 */
private Locale[] locales = new Locale[] { Locale.GERMANY, Locale.FRENCH, Locale.ITALIAN, Locale.ENGLISH };
/**
 * Return values for the keystore comparator in clientSignatureListener; ORDER_HIGHER sorts the
 * first argument after the second.
 */
private static final int
      ORDER_HIGHER = 1,
      ORDER_LOWER = -1,
      ORDER_NEUTRAL = 0;

/**
 * Handles links of the form "certificate:keystore;provider part;provider part;alias" built by
 * certificatesToString. For "certificate:KS;lib;1;bob", it looks up keystore KS, provider "lib;1"
 * and alias bob, then shows that certificate's details.
 */
private transient HyperlinkListener certificateLinkListener = new HyperlinkListener() {

   public void hyperlinkUpdate(HyperlinkEvent e)
   {
      // Only activated links with the certificate prefix are handled; hover events and other links
      // fall through.
      if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getDescription().startsWith("certificate:"))
      {
         String link = e.getDescription().substring("certificate:".length());
         String[] parts = link.split(";");

         if (parts != null && parts.length > 1)
         {
            // Keystores are looked up by the same description that certificatesToString put into
            // the link.
            VirtualKeystoreInterface keystore = VirtualKeystores.INSTANCE().getKeystore(parts[0]);

            if (keystore != null)
            {
               try
               {
                  VirtualProviderInterface provider = keystore.findProvider(parts[1] + ";" + parts[2]);
                  Certificate certificate = provider.getCertificateForAlias(new Alias(provider, parts[3]));

                  // The detail dialog is parented to the window that holds the link source, so it
                  // opens over the message dialog and not over this form.
                  PdfCertificateDetailDialog dialog = new PdfCertificateDetailDialog(findWindow(e.getSource()), nlsMap, nlsMap.getText("x on y", parts[3], getXonYTitle(provider)), Arrays.asList(new Certificate[] { certificate }));

                  dialog.setVisible(true);
               }
               catch (SignatureException ex)
               {
                  // A failure to resolve the provider or certificate is only logged; the click
                  // then does nothing visible.
                  GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", ex);
               }
            }
         }
      }
   }
};

/**
 * Always returns true.
 */
public boolean isPreferencesSavingEnabled()
{
   return true;
}

/**
 * Binds Escape to the same cancel path as the Cancel button and the window close box: ok is set to
 * false and the dialog is hidden.
 */
@Override
protected JRootPane createRootPane()
{
   ActionListener actionListener;

   actionListener = new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {
         ok = false;
         cancelDialog();
      }
   };

   JRootPane rootPane = super.createRootPane();
   KeyStroke stroke = KeyStroke.getKeyStroke(
         KeyEvent.VK_ESCAPE, 0);

   // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Escape work whichever child control holds the focus.
   rootPane.registerKeyboardAction(actionListener, stroke,
         JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

   return rootPane;
}

/**
 * Loads the aliases when signing is ticked. It is also called directly with a null event from
 * initUI, show and the override path, so it never reads the event. Its steps run in order: collect
 * aliases per keystore, remove duplicates, sort, dump to disk, fill the combo, then pick a
 * default.
 */
private transient ActionListener clientSignatureListener = new ActionListener() {
   public void actionPerformed(ActionEvent e)
   {
      // Init the aliases if the client wants to sign
      try
      {
         // The combo's enabled state follows the checkbox; unticking returns early and leaves the
         // old model in place.
         cmbAliases.setEnabled(chkSignDocument.isSelected());
         if (chkSignDocument.isSelected() == false)
         {
            return;
         }
         List<Alias> usedAliases = new ArrayList<Alias>();
         // Cleared on each load, so the entries added by removeDuplicates do not pile up when the
         // loader runs both in initUI and in show.
         filingFormOptions.getInvalidCertificates().clear();

         // The keystores are sorted in a new list, so the order held by VirtualKeystores is left
         // as it is.
         List<VirtualKeystoreInterface> keystores = new ArrayList<VirtualKeystoreInterface>(VirtualKeystores.INSTANCE().getKeystores());

         // Smart-card keystores sort after all others, and Collections.sort is stable, so for
         // example [card, file A, file B] becomes [file A, file B, card].
         Collections.sort(keystores, new Comparator<VirtualKeystoreInterface>() {
            public int compare(VirtualKeystoreInterface o1, VirtualKeystoreInterface o2)
            {
               if (o1.isSmartCard())
               {
                  if (o2.isSmartCard())
                     return ORDER_NEUTRAL;
                  return ORDER_HIGHER;
               }
               if (o2.isSmartCard())
                  return ORDER_LOWER;
               return ORDER_NEUTRAL;
            }
         });
         for (VirtualKeystoreInterface virtualKeystore : keystores)
         {
            boolean passwordOk = false;
            // For a smart card, a failed login shows an incorrect-PIN message and asks again until
            // it succeeds or the PIN dialog is cancelled. For any other keystore, a failed login
            // skips that keystore.
            do
            {
               try
               {
                  List<Alias> aliases = virtualKeystore.getAliases(filingFormOptions.getFilter());
                  usedAliases.addAll(aliases);
                  passwordOk = true;
               }
               // An unavailable token is only reported if it is the only keystore
               catch (TokenUnavailableException te)
               {
                  // With several keystores, an unavailable token is skipped silently; with only
                  // one, the entry added here makes the reason appear in the filter list.
                  if (VirtualKeystores.INSTANCE().getKeystores().size() == 1)
                     filingFormOptions.getInvalidCertificates().add(new SigningNotAllowedException(nlsMap.getText("token unavailable"), new Alias(null, ""), 7, null));
                  passwordOk = true;
               }
               catch (SignatureException fe)
               {
                  // If the PIN is wrong or tries exceeded, we ask again and again.
                  if (fe.getCause() instanceof FailedLoginException || fe.getCause() instanceof LoginException)
                  {
                     if (PasswordDialog.passwordCancelled())
                        throw fe;
                     else if (virtualKeystore.isSmartCard())
                     {
                        PdfMessageDialog.showConfirmDialog(FilingForm.this, nlsMap.getText("incorrect pin check entry"), nlsMap.getText("error token dialog"), PdfMessageDialog.Option.Ok);
                     }
                     else
                        passwordOk = true;
                  }
                  else
                     throw fe;
               }
            }
            while (!passwordOk);
         }
         // The exception carries the invalid list into the catch below, which shows the
         // no-certificates message and keeps that list for the error label.
         if (usedAliases.size() == 0)
            throw new NoCertificatesFoundException("No valid certificates found!", filingFormOptions.getInvalidCertificates());

         // removeDuplicates returns a new list, whereas sortAliases sorts the list it is given in
         // place.
         usedAliases = removeDuplicates(usedAliases);
         sortAliases(usedAliases);

         // The dump runs after filtering, so the filtered-out entries are written as invalid and
         // the rest as valid.
         dumpCertificatesToDisk(usedAliases, filingFormOptions.getInvalidCertificates());

         cmbAliases.setModel(new DefaultComboBoxModel<Alias>(usedAliases.toArray(new Alias[usedAliases.size()])));
         // The popup width is set from the first alias, or from null when the list is empty.
         Utilities.resizeAliasComboBoxPopup(cmbAliases, usedAliases.size() > 0 ? usedAliases.get(0) : null);

         // Set last used alias by default
         String lastUsedAlias = IniFile.getEntry("last.used.alias", null);
         int selectedIndex = -1;
         // The filter button is shown only when at least one keystore exists and at least one
         // candidate was filtered out.
         btnCertificateFilter.setVisible(VirtualKeystores.INSTANCE().getKeystores().size() > 0 && filingFormOptions.getInvalidCertificates().size() > 0);

         // Without a last used alias, the last qualified certificate wins, and otherwise the first
         // smart-card alias. For example, a card alias at 0 and qualified ones at 2 and 4 give 4.
         // With a last used name, the last alias with that name wins; if nothing matches, the
         // choice falls back to index 0.
         for (int i = 0; i < usedAliases.size(); i++)
         {
            Alias alias = usedAliases.get(i);
            // This is the first time we sign, so find a appropriate certificate
            if (lastUsedAlias == null)
            {
               Certificate certificate = alias.getCertificate();

               if (SigningUtilities.isQualifiedCertificate(certificate))
               {
                  selectedIndex = i;
               }
               else if (alias.getProvider().getParentKeystore().isSmartCard())
               {
                  if (selectedIndex == -1)
                     selectedIndex = i;
               }
            }
            // Only select the last used alias
            else if (alias.getName().equals(lastUsedAlias))
            {
               selectedIndex = i;
            }
         }
         if (selectedIndex == -1)
            selectedIndex = 0;

         // Guards setSelectedIndex, which would throw on an empty model; the filtering steps can
         // leave the list empty.
         if (cmbAliases.getModel().getSize() > 0)
         {
            cmbAliases.setSelectedIndex(selectedIndex);
         }
         // Repacks so the dialog fits the new combo contents.
         pack();
         // btnOk is still null when initUI runs this listener for a prefilled signature; initUI
         // then copies the combo's enabled state to the button instead.
         if (btnOk != null)
         {
            btnOk.setEnabled(true);
         }
      }
      catch (SignatureException se)
      {
         // A cancelled PIN dialog ends the load with an unchecked PINDialogCancelledException that
         // leaves this listener. Other failures reset the form to the unsigned state and show the
         // message in the error label.
         boolean passwordCancelled = PasswordDialog.passwordCancelled();
         if (passwordCancelled)
         {
            ok = false;
            throw new PINDialogCancelledException();
         }
         else
         {
            // Clears the aliases and unticks signing, and it disables reason and location to
            // match, because signActionListener is not run on this path when the loader is called
            // directly.
            cmbAliases.setModel(new DefaultComboBoxModel<Alias>(nullStrings));
            chkSignDocument.setSelected(false);
            cmbAliases.setEnabled(false);

            if (filingFormOptions.isHasReason())
            {
               cmbReason.setEnabled(chkSignDocument.isSelected());
               lblReason.setEnabled(chkSignDocument.isSelected());
            }
            if (filingFormOptions.isHasLocation())
            {
               txtLocation.setEnabled(chkSignDocument.isSelected());
               lblLocation.setEnabled(chkSignDocument.isSelected());
            }

            String message = "";
            String exceptionTitle = nlsMap.getText("signature exception") + "<br>";

            // Reset first, so the error label's click handler shows nothing unless the
            // no-certificates branch below fills it again.
            invalidExceptions = null;

            if (se instanceof TokenUnavailableException)
            {
               message = nlsMap.getText("token unavailable");
            }
            else if (se.getCause() instanceof LoginException)
            {
               message = nlsMap.getText("token login exception");
            }
            else if (se instanceof NoCertificatesFoundException)
            {
               exceptionTitle = "";
               message = nlsMap.getText("no certificates found");
               invalidExceptions = ((NoCertificatesFoundException) se).getInvalidCertificates();
            }

            // The label's mouse listener reacts to a click anywhere on it, so the Info anchor is
            // only a visual cue.
            showErrorMessage(message + " <a href=\"ref:\">Info</a>");
         }
      }
   }
};

/**
 * Ererzeugt ein FormularHauptfenster.
 */
public FilingForm(final JFrame owner, FilingFormOptions filingFormOptions, PdfFileInterface fileInterface, SignatureRequest signatureRequest)
{
   // init has to run before initUI, because initUI reads nlsMap and filingFormOptions. The owner
   // has to be non-null, because its location and size are used to centre the dialog.
   super(owner);

   this.fileInterface = fileInterface;
   this.signatureRequest = signatureRequest;

   init(filingFormOptions);

   initUI(signatureRequest);

   Dimension size;

   // Centers the window
   size = getSize();
   // A dialog larger than the owner extends equally past both sides. An owner at x=100 and
   // 800 wide gives x=300 for a 400-wide dialog and x=0 for a 1000-wide one.
   this.setLocation(owner.getLocation().x + (owner.getSize().width - size.width) / 2, owner.getLocation().y + (owner.getSize().height - size.height) / 2);

   // The minimum size is pinned to the preferred size, and the maximum height to the preferred
   // height plus one, so the dialog may only grow wider.
   size = this.getPreferredSize();

   this.setMinimumSize(size);
   this.setMaximumSize(new Dimension(Integer.MAX_VALUE, size.height + 1));
}

/**
 * A null options object is replaced by a default FilingFormOptions, so the rest of the class never
 * checks it for null.
 */
private void init(FilingFormOptions options)
{
   if (options == null)
   {
      options = new FilingFormOptions();
   }
   this.filingFormOptions = options;

   this.nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.FilingForm);
}

/**
 * Initialisiert alle UI-Komponenten.
 * 
 * @param request The SignatureRequest. This decides if a visible signature is allowed or not.
 */
private void initUI(SignatureRequest request)
{
   // The title names the signature when the request gives a non-empty name, and falls back to the
   // generic signing title otherwise.
   setTitle(isValid(request.getSignatureName()) ? nlsMap.getText("file", new String[] { request.getSignatureName() }) : nlsMap.getText("sign title"));
   // Modal, so setVisible(true) in show blocks until confirmDialog or cancelDialog hides the
   // dialog.
   setModal(true);

   JPanel panelUI = new JPanel();

   JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
   JPanel panelOverall = new JPanel(new BorderLayout(0, 0));
   panelOverall.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

   panelOverall.add(panelUI, BorderLayout.CENTER);
   panelOverall.add(panelButtons, BorderLayout.SOUTH);
   getContentPane().add(panelOverall);

   // Components are added alternately as a caption and its control, with blank JLabels in caption
   // position where a row has no caption; inserting a component out of that order shifts every
   // later row.
   panelUI.setLayout(new ColumnLayout(2, 1, 3, 2));

   chkSignDocument = new JCheckBox(nlsMap.getText("digital sign"));
   chkSignDocument.setVisible(Edition.getEdition().hasOption(EditionOption.HasSign));

   ///////////////////////
   // Language bar
   ///////////////////////

   lblLanguage = new JLabel(nlsMap.getText("language"));
   lblLanguage.setMinimumSize(new Dimension(MINIMAL_LABEL_SIZE, 0));
   lblLanguage.setPreferredSize(new Dimension(MINIMAL_LABEL_SIZE, 0));
   lblLanguage.setVisible(Edition.getEdition().hasOption(EditionOption.HasLanguages));
   panelUI.add(lblLanguage);

   currentLocale = GlobalStatusHolder.instance.getLocale();

   // The list lets the shared listener tick only the button that fired, so the buttons behave as
   // one radio group without a ButtonGroup.
   final List<JLanguageButton> buttons = new ArrayList<JLanguageButton>();
   ActionListener listener = new ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
         // The reason is remembered by index, so a chosen entry maps to its translation after the
         // list is rebuilt; typed text has index -1 and is put back verbatim.
         int selectedIndex = cmbReason == null ? -1 : cmbReason.getSelectedIndex();
         Object selectedItem = cmbReason == null ? null : cmbReason.getSelectedItem();

         currentLocale = ((JLanguageButton) e.getSource()).getTheLocale();

         // Load the NlsMap with the current locale
         NlsMap nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.FilingForm, currentLocale);

         if (cmbReason != null)
         {
            cmbReason.setModel(new DefaultComboBoxModel<String>(new String[] { nlsMap.getText("reason author"), nlsMap.getText("reason reviewed"), //
                  nlsMap.getText("reason approved"), nlsMap.getText("reason attest"), nlsMap.getText("reason agree") }));

            if (selectedIndex != -1)
            {
               cmbReason.setSelectedIndex(selectedIndex);
            }
            else
            {
               cmbReason.setSelectedItem(selectedItem);
            }
         }

         for (JLanguageButton b : buttons)
         {
            b.setSelected(b == e.getSource());
         }

         // Store the locale in the signature properties
         GlobalStatusHolder.instance.getCommandLine().setSignatureLocale(getCertificateForCurrentAlias(), currentLocale);
      }
   };

   JLanguageButton btnGerman = new JLanguageButton(locales[0], listener);
   JLanguageButton btnFrench = new JLanguageButton(locales[1], listener);
   JLanguageButton btnItalian = new JLanguageButton(locales[2], listener);
   JLanguageButton btnEnglish = new JLanguageButton(locales[3], listener);

   buttons.add(btnGerman);
   buttons.add(btnFrench);
   buttons.add(btnItalian);
   buttons.add(btnEnglish);

   JPanel panelLanguageButtons = new JPanel();
   panelLanguageButtons.setLayout(new BoxLayout(panelLanguageButtons, BoxLayout.X_AXIS));
   panelLanguageButtons.add(btnGerman);
   panelLanguageButtons.add(btnFrench);
   panelLanguageButtons.add(btnItalian);
   panelLanguageButtons.add(btnEnglish);

   // Only the language is compared, so a global locale of de_CH still ticks the German button,
   // which holds Locale.GERMANY.
   for (JLanguageButton b : buttons)
   {
      b.setSelected(b.getTheLocale().getLanguage().equals(currentLocale.getLanguage()));
      b.setVisible(Edition.getEdition().hasOption(EditionOption.HasLanguages));
   }

   panelUI.add(panelLanguageButtons);

   ////////////////////////////
   // Certificate List
   ////////////////////////////
   lblCertificate = new JLabel(nlsMap.getText("client certificate"));
   lblCertificate.setVisible(Edition.getEdition().hasOption(EditionOption.HasCertify));
   lblCertificate.setMinimumSize(new Dimension(MINIMAL_LABEL_SIZE, 0));
   lblCertificate.setSize(new Dimension(MINIMAL_LABEL_SIZE, 0));
   panelUI.add(lblCertificate);

   cmbAliases = new JComboBox<Alias>();
   cmbAliases.setRenderer(new SignatureComboBoxRenderer());
   cmbAliases.setMinimumSize(new Dimension(300, Integer.MAX_VALUE));
   cmbAliases.setPreferredSize(new Dimension(300, 22));

   JPanel panel = new JPanel(new BorderLayout(4, 0));
   panel.setBorder(BorderFactory.createEmptyBorder());
   panel.add(cmbAliases, BorderLayout.CENTER);
   btnCertificateFilter = new JButton(ImageLoader.getImageIcon("certificate_filter.png"));
   Dimension prefSize = cmbAliases.getPreferredSize();
   // The filter button is made square at the combo's preferred height, 22 by 22 pixels.
   btnCertificateFilter.setPreferredSize(new Dimension(prefSize.height, prefSize.height));
   btnCertificateFilter.setToolTipText(nlsMap.getText("filtered certificates"));
   btnCertificateFilter.setForeground(Color.blue.darker());
   // Shift+F10 anywhere in the window opens the details of the selected alias's certificate.
   cmbAliases.registerKeyboardAction(new ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
         Alias alias = (Alias) cmbAliases.getSelectedItem();
         new PdfCertificateDetailDialog(FilingForm.this, nlsMap, nlsMap.getText("x on y", alias.getName(), getXonYTitle(alias.getProvider())), Arrays.asList(new Certificate[] { alias.getCertificate() })).setVisible(true);
      }
   }, KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.SHIFT_DOWN_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
   // The click handler checks isEnabled itself, because a mouse listener still receives clicks on
   // a disabled button.
   btnCertificateFilter.addMouseListener(new MouseAdapter() {

      @Override
      public void mouseClicked(MouseEvent e)
      {
         if (btnCertificateFilter.isEnabled())
         {
            PdfMessageDialog.showMessageDialog(FilingForm.this, nlsMap.getText("filtered certificates"), certificatesToString(filingFormOptions.getInvalidCertificates()), certificateLinkListener);
         }
      }
   });

   // The first visibility reflects the invalid list passed in by the caller; the alias loader
   // recomputes it after each load.
   btnCertificateFilter.setVisible(VirtualKeystores.INSTANCE().getKeystores().size() > 0 && filingFormOptions.getInvalidCertificates().size() > 0);

   panel.add(btnCertificateFilter, BorderLayout.EAST);
   panelUI.add(panel);

   // Added before signActionListener, so the aliases are loaded before the enabled states are
   // updated for the same click.
   chkSignDocument.addActionListener(clientSignatureListener);

   lblIssuePersonalSignature = new JLabel(" ");
   lblIssuePersonalSignature.setVisible(Edition.getEdition().hasOption(EditionOption.HasSign));
   lblIssuePersonalSignature.setVisible(false);
   // This blank label pairs with the personal-signature checkbox; the alias listener shows or
   // hides both together.
   panelUI.add(lblIssuePersonalSignature);
   chkIssuePersonalSignature = new JCheckBox(nlsMap.getText("issue personal signature"));
   chkIssuePersonalSignature.setVisible(false);

   panelUI.add(chkIssuePersonalSignature);

   lblErrorMessage = new JLabel("");
   lblErrorMessage.setVisible(Edition.getEdition().hasOption(EditionOption.HasSign));

   lblErrorMessage.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
   lblErrorMessage.addMouseListener(new MouseAdapter() {

      @Override
      public void mouseClicked(MouseEvent e)
      {
         // invalidExceptions is only filled when no certificates were found; otherwise the click
         // does nothing.
         if (invalidExceptions != null)
            PdfMessageDialog.showErrorDialog(FilingForm.this, nlsMap.getText("error"), certificatesToString(invalidExceptions), certificateLinkListener, null);
      }
   });

   panelUI.add(createVerticalPlaceholder());
   panelUI.add(lblErrorMessage);
   panelUI.add(createVerticalPlaceholder());

   panelUI.add(createVerticalPlaceholder());

   // The request's flag is combined with the edition's option and written back, so every later
   // isHasLocation check sees both.
   filingFormOptions.setHasLocation(filingFormOptions.isHasLocation() && Edition.getEdition().hasOption(EditionOption.HasLocation));
   if (filingFormOptions.isHasLocation())
   {
      lblLocation = new JLabel(nlsMap.getText("location"));
      lblLocation.setMinimumSize(new Dimension(MINIMAL_LABEL_SIZE, 0));
      lblLocation.setPreferredSize(new Dimension(MINIMAL_LABEL_SIZE, 0));
      panelUI.add(lblLocation);
      txtLocation = new JTextField(20);
      new DefaultPopup(txtLocation);
      // getDefaultText turns a missing system property into an empty string.
      txtLocation.setText(getDefaultText("location"));
      panelUI.add(txtLocation);
   }

   // Final so the picture, OK and alias listeners can read it; it needs both a visible request
   // mode and the personal-signature edition option.
   final boolean visibleRequest = isVisibleRequest() && Edition.getEdition().hasOption(EditionOption.HasPersonalSignature);

   if (visibleRequest)
   {
      lblPersonalSignatureImage = new JLabel(nlsMap.getText("my personal signature image"));
      lblPersonalSignatureImage.setMinimumSize(new Dimension(MINIMAL_LABEL_SIZE, 0));
      lblPersonalSignatureImage.setPreferredSize(new Dimension(MINIMAL_LABEL_SIZE, 20));
      panelUI.add(lblPersonalSignatureImage);

      // The first listener opens a file chooser for a new picture. The second marks the picture as
      // touched, but only after show has set initialized, so setup changes are not counted.
      cmbSignaturePicture = new SignaturePictureComboBox(null, new ActionListener() {

         public void actionPerformed(ActionEvent e)
         {
            cmbSignaturePicture.hidePopup();
            JFileChooser fileChooser = new JFileChooser(GlobalStatusHolder.instance.getCommandLine().getWorkingDirectory());
            switch (fileChooser.showOpenDialog(FilingForm.this))
            {
               case JFileChooser.APPROVE_OPTION:
                  // On approval, the file and the current locale are stored for the selected
                  // certificate, and the stored picture is read back into the combo.
                  GlobalStatusHolder.instance.getCommandLine().setSignaturePicture(getCertificateForCurrentAlias(), fileChooser.getSelectedFile());
                  GlobalStatusHolder.instance.getCommandLine().setSignatureLocale(getCertificateForCurrentAlias(), currentLocale);
                  cmbSignaturePicture.setSignaturePicture(GlobalStatusHolder.instance.getCommandLine().getSignaturePicture(getCertificateForCurrentAlias()));
                  cmbSignaturePicture.setSelectedIndex(cmbSignaturePicture.getModel().getSize() - 2);
                  break;
               case JFileChooser.CANCEL_OPTION:
                  // Index 0 is the no-picture entry: initUI selects it whenever no picture file is
                  // known.
                  cmbSignaturePicture.setSelectedIndex(0);
                  break;
               case JFileChooser.ERROR_OPTION:
                  PdfMessageDialog.showErrorDialog(FilingForm.this, nlsMap.getText("error"), "", null, null);
                  break;
            }
         }
      }, new ActionListener() {

         public void actionPerformed(ActionEvent e)
         {
            if (initialized)
               signatureImageTouched = true;
         }
      });
      panelUI.add(cmbSignaturePicture);
   }

   filingFormOptions.setHasReason(filingFormOptions.isHasReason() && Edition.getEdition().hasOption(EditionOption.HasReason));
   if (filingFormOptions.isHasReason())
   {
      lblReason = new JLabel(nlsMap.getText("reason"));
      lblReason.setMinimumSize(new Dimension(MINIMAL_LABEL_SIZE, 0));
      lblReason.setPreferredSize(new Dimension(MINIMAL_LABEL_SIZE, 0));
      panelUI.add(lblReason);

      cmbReason = new JComboBox<String>(new String[] { nlsMap.getText("reason author"), nlsMap.getText("reason reviewed"),//
            nlsMap.getText("reason approved"), nlsMap.getText("reason attest"), nlsMap.getText("reason agree") });
      // Editable, so the user can type a reason of their own; the OK listener trims whatever text
      // is selected.
      cmbReason.setEditable(true);
      // The default reason comes from a system property and need not be one of the listed entries;
      // an empty default is used when none is set.
      cmbReason.setSelectedItem(getDefaultText("reason"));
      panelUI.add(cmbReason);
   }

   // If the client signature is pre-checked
   if (filingFormOptions.isPrefillClientSignature())
   {
      // setSelected does not fire action listeners, so the loader is invoked by hand to fill the
      // aliases for a pre-ticked checkbox.
      chkSignDocument.setSelected(true);
      clientSignatureListener.actionPerformed(null);
   }

   // A picture stored for the selected certificate takes precedence, and the global image is the
   // fallback; with no alias loaded, the lookup uses a null certificate.
   File signaturePicture = GlobalStatusHolder.instance.getCommandLine().getSignaturePicture(getCertificateForCurrentAlias());

   if (signaturePicture == null)
   {
      signaturePicture = GlobalStatusHolder.instance.getCommandLine().getGlobalSignatureImage();
   }
   if (visibleRequest)
   {
      cmbSignaturePicture.setSignaturePicture(signaturePicture);
      cmbSignaturePicture.setSelectedIndex(signaturePicture == null ? 0 : 1);
   }

   filingFormOptions.setHasCertification(filingFormOptions.isHasCertification() && Edition.getEdition().hasOption(EditionOption.HasCertify));
   if (filingFormOptions.isHasCertification())
   {
      lblCertification = new JLabel(nlsMap.getText("certification"));
      lblCertification.setMinimumSize(new Dimension(MINIMAL_LABEL_SIZE, 0));
      lblCertification.setPreferredSize(new Dimension(MINIMAL_LABEL_SIZE, 0));
      panelUI.add(lblCertification);

      // A visible certification with exactly one virtual signature, or an invisible one with none,
      // gets the three-entry list that includes "no changes". Both lists preselect the "form"
      // entry.
      if (((request.getMode() == SignatureRequestMode.VisibleCertificationNeeded) && (GlobalStatusHolder.instance.getVirtualSignatures().size() == 1)) || ((request.getMode() == SignatureRequestMode.InvisibleCertificationNeeded) && (GlobalStatusHolder.instance.getVirtualSignatures().size() == 0)))
      {
         cmbCertification = new JComboBox<String>(new String[] { nlsMap.getText("certification no changes"), nlsMap.getText("certification form"), nlsMap.getText("certification form and annotations") });

         cmbCertification.setSelectedIndex(1);
      }
      else
      {
         cmbCertification = new JComboBox<String>(new String[] { nlsMap.getText("certification form"), nlsMap.getText("certification form and annotations") });

         cmbCertification.setSelectedIndex(0);
      }
      cmbCertification.setEditable(false);
      panelUI.add(cmbCertification);
   }

   if (filingFormOptions.hasEncryption()) // Only show passwords from passwordDumb dialog if necessary
   {
      chkEncrypt = new JCheckBox(nlsMap.getText("encrypt")); //$NON-NLS-1$
      panelUI.add(new JLabel(" ")); //$NON-NLS-1$
      panelUI.add(chkEncrypt);

      lblName = new JLabel(nlsMap.getText("user password")); //$NON-NLS-1$
      lblName.setMinimumSize(new Dimension(MINIMAL_LABEL_SIZE, 0));
      lblName.setPreferredSize(new Dimension(MINIMAL_LABEL_SIZE, 0));
      panelUI.add(lblName);
      txtUserPassword = new JTextField(20);
      new DefaultPopup(txtUserPassword);
      panelUI.add(txtUserPassword);
      lblPassword = new JLabel(nlsMap.getText("owner password")); //$NON-NLS-1$
      lblPassword.setMinimumSize(new Dimension(MINIMAL_LABEL_SIZE, 0));
      lblPassword.setPreferredSize(new Dimension(MINIMAL_LABEL_SIZE, 0));
      panelUI.add(lblPassword);
      txtOwnerPassword = new JPasswordField(20);
      new DefaultPopup(txtOwnerPassword);
      panelUI.add(txtOwnerPassword);
   }
   // A file that already has an owner password needs it again to be signed, so the owner field is
   // shown even when no encryption is offered.
   if (fileInterface.hasOwnerPassword() && !filingFormOptions.hasEncryption()) // The file is encrypted
   {
      lblPassword = new JLabel(nlsMap.getText("owner password")); //$NON-NLS-1$
      lblPassword.setMinimumSize(new Dimension(MINIMAL_LABEL_SIZE, 0));
      lblPassword.setPreferredSize(new Dimension(MINIMAL_LABEL_SIZE, 0));
      panelUI.add(lblPassword);
      txtOwnerPassword = new JPasswordField(20);
      new DefaultPopup(txtOwnerPassword);
      panelUI.add(txtOwnerPassword);
   }
   btnOk = new JButton(nlsMap.getText("ok")); //$NON-NLS-1$
   JButton btnCancel = new JButton(nlsMap.getText("cancel")); //$NON-NLS-1$

   // The OK button copies the alias combo's enabled state as it stands at this moment.
   btnOk.setEnabled(cmbAliases.isEnabled());

   panelButtons.add(btnOk);
   panelButtons.add(btnCancel);

   pack();

   if (filingFormOptions.isHasReason())
   {
      cmbReason.setEnabled(chkSignDocument.isSelected());
   }
   if (filingFormOptions.isHasLocation())
   {
      txtLocation.setEnabled(chkSignDocument.isSelected());
   }
   chkSignDocument.setEnabled(filingFormOptions.isHasSignature());

   // Encryption fields start disabled; the owner field is enabled at once when the file already
   // has an owner password.
   if (filingFormOptions.hasEncryption())
   {
      txtUserPassword.setEnabled(false);
      txtOwnerPassword.setEnabled(fileInterface.hasOwnerPassword());
      lblName.setEnabled(false);
      lblPassword.setEnabled(fileInterface.hasOwnerPassword());
   }
   if (filingFormOptions.isHasReason())
   {
      lblReason.setEnabled(chkSignDocument.isSelected());
   }
   if (filingFormOptions.isHasLocation())
   {
      lblLocation.setEnabled(chkSignDocument.isSelected());
   }
   lblCertificate.setEnabled(chkSignDocument.isSelected());
   cmbAliases.setEnabled(chkSignDocument.isSelected());

   chkSignDocument.addActionListener(signActionListener);

   if (filingFormOptions.hasEncryption())
   {
      chkEncrypt.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e)
         {
            txtUserPassword.setEnabled(chkEncrypt.isSelected());
            // The owner field stays enabled after encryption is unticked if the file already has
            // an owner password, because that password is still needed.
            txtOwnerPassword.setEnabled(chkEncrypt.isSelected() || fileInterface.hasOwnerPassword());
            lblName.setEnabled(chkEncrypt.isSelected());
            lblPassword.setEnabled(chkEncrypt.isSelected() || fileInterface.hasOwnerPassword());
            if (chkEncrypt.isSelected())
            {
               txtUserPassword.requestFocus();
            }
         }
      });
   }

   btnOk.setDefaultCapable(true);
   // Makes Enter press OK from any control.
   this.getRootPane().setDefaultButton(btnOk);

   // Checks the chosen certificate, asking the user where a check fails, and then copies every
   // choice into filingOptions before closing. Any exception leaves the dialog open.
   ActionListener okActionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
         try
         {
            try
            {
               // A duplicate signer is checked before validity. For either problem, an answer of 1
               // rethrows the exception to the silent handlers below and leaves the dialog open;
               // any other answer goes on signing.
               checkIfCurrentSignatureIsNotYetExistingOnFile();

               checkIfCurrentSignatureIsAlreadyOrStillValid(new Date());
            }
            catch (IdenticalSubjectsException xe)
            {
               int answer = PdfMessageDialog.showConfirmDialog(FilingForm.this, nlsMap.getText("subject already existing", new String[] { PrincipalUtils.getDisplayNameForAlias(xe.getAlias()) }), nlsMap.getText("info"), PdfMessageDialog.Option.SignAgain, PdfMessageDialog.Option.Cancel);
               if (answer == 1)
               {
                  throw xe;
               }
            }
            catch (InvalidExpirationException xe)
            {

               int answer;
               String expirationMsg = "";
               // Both messages show today's date next to the certificate's notAfter or notBefore
               // date, formatted the same way.
               String todayString = SignatureRenderer.getFullCalendarString(new Date());
               String dateString;
               switch (xe.getExpirationType())
               {
                  case NotAnymoreValid:
                     dateString = SignatureRenderer.getFullCalendarString(xe.getAlias().getCertificate().getNotAfter());
                     expirationMsg = nlsMap.getText("certificate not valid after", todayString, dateString);
                     break;
                  case NotYetValid:
                     dateString = SignatureRenderer.getFullCalendarString(xe.getAlias().getCertificate().getNotBefore());
                     expirationMsg = nlsMap.getText("certificate not valid before", todayString, dateString);
                     break;
                  default:
                     // This is a RuntimeException, so it lands in the logging handler below, with
                     // ok left false.
                     throw new IllegalArgumentException("Invalid Type for " + xe.getExpirationType().name());
               }

               answer = PdfMessageDialog.showConfirmDialog(FilingForm.this, expirationMsg, nlsMap.getText("info"), PdfMessageDialog.Option.SignAnyway, PdfMessageDialog.Option.Cancel);

               if (answer == 1)
               {
                  throw xe;
               }

            }

            // The edition may reject the certificate with NotSuitableCertificateException, which
            // shows the edition's popup and keeps the dialog open.
            Edition.getEdition().checkSelectedCertificate(FilingForm.this, getCurrentAlias());

            // The digest name comes from the certificate's signature algorithm OID, and
            // SigningUtilities supplies a default hash algorithm when the name is not recognised.
            String algorithm = PdfPKCS7.getDigest(((X509Certificate) getCertificateForCurrentAlias()).getSigAlgOID());
            GlobalStatusHolder.instance.setHashAlgorithm(SigningUtilities.getHashAlgorithmFromStringWithDefault(algorithm));

            // Stored by name, and on the next load the alias loader preselects the last alias with
            // this name.
            IniFile.setEntry("last.used.alias", ((Alias) cmbAliases.getSelectedItem()).getName());

            // Store signature picture in the signature properties
            String selectedSignaturePicture = null;

            if (visibleRequest)
            {
               selectedSignaturePicture = cmbSignaturePicture.getSelectedFileName();
               GlobalStatusHolder.instance.getCommandLine().setSignaturePicture(getCertificateForCurrentAlias(), selectedSignaturePicture == null ? null : new File(selectedSignaturePicture));
            }
            GlobalStatusHolder.instance.getCommandLine().setSignatureLocale(getCertificateForCurrentAlias(), currentLocale);

            // The personal-signature choice counts only while its checkbox is shown, that is, for
            // a certificate whose organisation differs from its common name.
            boolean issuePersonalSignature = chkIssuePersonalSignature.isVisible() && chkIssuePersonalSignature.isSelected();
            GlobalStatusHolder.instance.getCommandLine().setSignatureIssuePersonalSignature(getCertificateForCurrentAlias(), issuePersonalSignature);

            filingOptions.setIssuePersonalSignature(issuePersonalSignature);

            if (filingFormOptions.hasEncryption())
            {
               filingOptions.setNeedsEncryption(chkEncrypt.isSelected());
               // Passwords are converted only when encryption is ticked; otherwise both are null.
               filingOptions.setUserPassword(filingOptions.getNeedsEncryption() ? Toolbox.getStringAsByteArray(txtUserPassword.getText()) : null);
               filingOptions.setOwnerPassword(filingOptions.getNeedsEncryption() ? Toolbox.getStringAsByteArray(txtOwnerPassword.getText()) : null);
            }

            filingOptions.setLocale(currentLocale);

            if (visibleRequest)
            {
               filingOptions.setSignaturePictureFileName(selectedSignaturePicture);
            }

            // An existing owner password must be entered again. An empty field shows an error and
            // aborts through the RuntimeException handler; a filled one replaces any passwords set
            // above, reusing the last user password when the file has one.
            if (fileInterface.hasOwnerPassword())
            {
               if ((txtOwnerPassword.getPassword() == null) || (txtOwnerPassword.getPassword().length == 0))
               {
                  error(nlsMap.getText("error encrypt")); //$NON-NLS-1$
                  throw new RuntimeException();
               }
               else
               {
                  if (fileInterface.hasUserPassword())
                  {
                     filingOptions.setUserPassword(Toolbox.getStringAsByteArray(fileInterface.getLastUsedUserPassword()));
                  }
                  filingOptions.setOwnerPassword(Toolbox.getStringAsByteArray(txtOwnerPassword.getText()));
                  filingOptions.setNeedsEncryption(true);
               }
            }
            // A file with only a user password is re-encrypted with that same password as both
            // user and owner password.
            if (fileInterface.hasUserPassword() && fileInterface.hasOwnerPassword() == false)
            {
               filingOptions.setUserPassword(Toolbox.getStringAsByteArray(fileInterface.getLastUsedUserPassword()));
               filingOptions.setOwnerPassword(Toolbox.getStringAsByteArray(fileInterface.getLastUsedUserPassword()));
               filingOptions.setNeedsEncryption(true);
            }

            filingOptions.setNeedsSigning(chkSignDocument.isSelected());
            if (filingFormOptions.isHasLocation())
            {
               // Location and reason are stored only when signing is ticked; otherwise they are
               // null.
               filingOptions.setLocation(filingOptions.getNeedsSigning() ? txtLocation.getText().trim() : null);
            }
            else
            {
               filingOptions.setLocation(null);
            }
            if (filingFormOptions.isHasReason())
            {
               filingOptions.setReason(filingOptions.getNeedsSigning() ? ((String) cmbReason.getSelectedItem()).trim() : null);
            }
            else
            {
               filingOptions.setReason(null);
            }
            // The same condition initUI used to build the certification list: 0 for the
            // three-entry list, 1 for the two-entry list.
            int certificationIndex = (((signatureRequest.getMode() == SignatureRequestMode.VisibleCertificationNeeded) && (GlobalStatusHolder.instance.getVirtualSignatures().size() == 1)) || ((signatureRequest.getMode() == SignatureRequestMode.InvisibleCertificationNeeded) && (GlobalStatusHolder.instance.getVirtualSignatures().size() == 0))) ? 0 : 1;
            if (filingFormOptions.isHasCertification())
            {
               // The enum index is shifted by one plus the list offset, so index 0 of
               // PdfCertificationLevel is never chosen here. With the three-entry list (visible
               // certification with one virtual signature, or invisible certification with none),
               // selecting 0 gives values()[1]. With the two-entry list, selecting 0 gives
               // values()[2] and selecting 1 gives values()[3].
               filingOptions.setCertificationLevel(PdfCertificationLevel.values()[1 + cmbCertification.getSelectedIndex() + certificationIndex]);
            }
            else
            {
               filingOptions.setCertificationLevel(PdfCertificationLevel.NotCertified);
            }

            // A visible signature uses the rectangle and page of the request, placed in a
            // container with a single signature entry.
            if (filingFormOptions.isVisibleSignature())
            {
               PdfSignatureDataContainer signatureDataContainer = new PdfSignatureDataContainer();
               PdfSignatureData signatureData = new PdfSignatureData(null, request.getSignatureRetangle());
               signatureData.setPage(request.getPage());

               signatureDataContainer.getSignatures().add(signatureData);

               filingOptions.setSignatureData(signatureDataContainer);
            }
            filingOptions.setCertificateAlias((Alias) cmbAliases.getSelectedItem());

            // ok is set before hiding, because setVisible(false) ends the modal show and the
            // caller then reads getOk.
            ok = true;
            confirmDialog();
         }
         catch (RuntimeException rte)
         {
            // Any unchecked failure, including the aborted owner-password case, is logged, and the
            // dialog stays open with ok false.
            ok = false;
            GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", rte);
         }
         catch (NotSuitableCertificateException xe)
         {
            Edition.getEdition().doNotSuitableCertificatePopup(FilingForm.this);
         }
         catch (IdenticalSubjectsException xe)
         {
            // cancelled by the user
         }
         catch (InvalidExpirationException xe)
         {
            // cancelled by the user
         }
      }

   };

   btnOk.addActionListener(okActionListener);

   // When the alias changes, the picture is reloaded for the new certificate, unless the user
   // already picked one. The personal-signature row is then shown or hidden from the certificate's
   // subject.
   cmbAliases.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
         if (signatureImageTouched == false)
         {
            File file = GlobalStatusHolder.instance.getCommandLine().getSignaturePicture(getCertificateForCurrentAlias());
            if (file == null)
            {
               file = GlobalStatusHolder.instance.getCommandLine().getGlobalSignatureImage();
            }

            if (visibleRequest)
            {
               // initialized is cleared and selection listeners are muted during the reload, so
               // this programmatic change is not taken as a user touch; both are restored in
               // finally blocks, even on an exception.
               boolean temp = initialized;
               initialized = false;
               try
               {
                  cmbSignaturePicture.setSignaturePicture(file);
                  cmbSignaturePicture.setFireSelectionChangelisteners(false);
                  try
                  {
                     cmbSignaturePicture.setSelectedIndex(file == null ? 0 : 1);
                  }
                  finally
                  {
                     cmbSignaturePicture.setFireSelectionChangelisteners(true);
                  }
               }
               finally
               {
                  initialized = temp;
               }
            }
         }
         Certificate cert = getCertificateForCurrentAlias();

         // Missing CN or O fields become empty strings. The row is shown only when O is non-empty
         // and differs from CN ignoring case: CN "sales" with O "Sales" hides it, CN "Anna" with O
         // "Sales" shows it.
         String commonName = PdfPKCS7.getSubjectFields((X509Certificate) cert).getField("CN");
         String organisation = PdfPKCS7.getSubjectFields((X509Certificate) cert).getField("O");
         commonName = commonName == null ? "" : commonName;
         organisation = organisation == null ? "" : organisation;
         chkIssuePersonalSignature.setVisible(organisation.length() > 0 && !commonName.equalsIgnoreCase(organisation));
         lblIssuePersonalSignature.setVisible(organisation.length() > 0 && !commonName.equalsIgnoreCase(organisation));

      }
   });

   btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
         ok = false;
         cancelDialog();
      }
   });

   // Closing the window takes the same path as Cancel.
   this.addWindowListener(new WindowAdapter() {
      public @Override
      void windowClosing(WindowEvent e)
      {
         ok = false;
         cancelDialog();
      }
   });

   chkIssuePersonalSignature.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
         // The choice is stored against the selected certificate at once, not only when OK is
         // pressed.
         GlobalStatusHolder.instance.getCommandLine().setSignatureIssuePersonalSignature(getCertificateForCurrentAlias(), chkIssuePersonalSignature.isSelected());

      }
   });
   // With the override property, the constructor presses OK itself before the dialog is ever
   // shown, loading the aliases first when signing is prefilled.
   boolean overrideFileRequest = SystemProperties.getOverrideRequest();
   if (overrideFileRequest)
   {

      // Load the aliases if the client signature is pre-checked
      if (filingFormOptions.isPrefillClientSignature())
      {
         clientSignatureListener.actionPerformed(null);
      }
      okActionListener.actionPerformed(new ActionEvent(btnOk, 0, ""));
   }
}

/**
 * With several providers in one keystore, the title adds the provider's first two link parts, so
 * description "Token" with link "lib;2" gives "Token(lib, slot 2)". Otherwise, the description
 * alone is returned.
 */
private String getXonYTitle(VirtualProviderInterface provider)
{
   if (provider.getParentKeystore().getVirtualProviders().size() > 1)
   {
      String[] parts = (provider.getParentKeystore().getDescription() + ";" + provider.getLinkDescription()).split(";");
      return parts[0] + "(" + parts[1] + ", slot " + parts[2] + ")";
   }

   return provider.getParentKeystore().getDescription();
}

/**
 * Compares the subject of the chosen certificate with every certificate of every signature already
 * in the file, and throws on the first equal subject; the override-sign property skips the check.
 */
private void checkIfCurrentSignatureIsNotYetExistingOnFile() throws IdenticalSubjectsException
{
   if (SystemProperties.getOverrideSign())
   {
      return;
   }
   Alias alias = getCurrentAlias();
   X509Certificate certificate = alias.getCertificate();

   for (PdfSignatureInformation signature : GlobalStatusHolder.instance.getVerificationContainer().getSignatures())
   {
      for (Certificate cert : signature.getCertificates())
      {
         if (((X509Certificate) cert).getSubjectX500Principal().equals(certificate.getSubjectX500Principal()))
         {
            throw new IdenticalSubjectsException(alias);
         }
      }
   }
}

/**
 * SigningUtilities classifies the certificate's validity at the given date, and every result other
 * than Valid becomes an InvalidExpirationException for the OK listener.
 */
private void checkIfCurrentSignatureIsAlreadyOrStillValid(Date date) throws InvalidExpirationException
{
   Alias alias = getCurrentAlias();
   X509Certificate certificate = alias.getCertificate();
   SigningUtilities.ExpirationType type = SigningUtilities.getExpirationType(date, certificate);
   if (type != SigningUtilities.ExpirationType.Valid)
   {
      throw new InvalidExpirationException(alias, type);
   }
}

private JLabel createVerticalPlaceholder()
{
   return new JLabel(" ");
}

/**
 * Returns null while the alias model is empty or has no selection.
 */
private Certificate getCertificateForCurrentAlias()
{
   Alias alias = (Alias) cmbAliases.getSelectedItem();
   if (alias == null)
   {
      return null;
   }
   return alias.getCertificate();
}

private Alias getCurrentAlias()
{
   Alias alias = (Alias) cmbAliases.getSelectedItem();
   return alias;
}

/**
 * @param aliases a list aliases
 * @param expected the expected alias
 * @return an alias from the list that has the exact same certificate as the given certificate but is not the identical instance
 */
private Alias getDuplicateCertificateFor(List<Alias> aliases, Alias expected)
{
   try
   {
      for (Alias alias : aliases)
      {
         if (Arrays.equals(alias.getCertificate().getTBSCertificate(), expected.getCertificate().getTBSCertificate()))
         {
            if (expected.equals(alias) == false)
            {
               return alias;
            }
         }
      }
   }
   catch (CertificateEncodingException e)
   {
      GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
   }
   return null;
}

/**
 * These three modes place a visible signature on the page; all other modes sign without an image.
 */
private boolean isVisibleRequest()
{
   return (signatureRequest.getMode() == SignatureRequestMode.PostSpecialMode) || (signatureRequest.getMode() == SignatureRequestMode.VisibleSignatureNeeded) || (signatureRequest.getMode() == SignatureRequestMode.VisibleCertificationNeeded);
}

/**
 * Returns a new list; when the duplicate filter is on, the list passed in loses entries as well.
 * Each removed copy is recorded in the invalid list.
 */
private List<Alias> removeDuplicates(List<Alias> usedAliases)
{
   Set<Alias> temp = new HashSet<Alias>();
   int i = 0;

   if (SystemProperties.filterDuplicateCertificates())
   {
      for (i = 0; i < usedAliases.size(); i++)
      {
         Alias alias = usedAliases.get(i);
         Alias dummy = getDuplicateCertificateFor(usedAliases, alias);
         if (dummy != null)
         {
            // Only keep the one from the smartcard if the same certificate is available on tokens
            if ((alias.getProvider().getParentKeystore().isSmartCard() || (dummy.getProvider().getParentKeystore().isSmartCard() == false)))
            {
               filingFormOptions.getInvalidCertificates().add(new SigningNotAllowedException(nlsMap.getText("duplicate alias"), dummy, 3, dummy.getCertificate()));
               GlobalStatusHolder.instance.getLogger().log(Level.INFO, "Filtered " + alias.toString() + ": duplicate alias");
               usedAliases.remove(dummy);
               i--;
            }
         }
      }
   }
   List<Alias> result = new ArrayList<Alias>(usedAliases);

   for (Alias alias : temp)
      result.add(alias);

   // A second optional filter drops certificates that have a non-repudiation partner in the list.
   if (SystemProperties.filterNonQualifiedCertificates())
   {
      result = removeDuplicatesOnSwissSignRoot(result);
   }

   return result;
}

/**
 * The message is wrapped in html so the label renders its anchor; the alias combo is disabled with
 * it.
 */
private void showErrorMessage(String message)
{
   lblErrorMessage.setText("<html>" + message + "</html>");
   cmbAliases.setEnabled(false);
}

/**
 * Every non-repudiation certificate is kept. Any other certificate is dropped and recorded as
 * invalid when PrincipalUtils finds a non-repudiation alias for it in the list. A lookup failure
 * is logged and also drops that alias.
 */
private List<Alias> removeDuplicatesOnSwissSignRoot(List<Alias> aliases)
{
   List<Alias> temp = new ArrayList<Alias>(), result = new ArrayList<Alias>();
   for (Alias alias : aliases)
   {
      temp.add(alias);
   }
   for (Alias alias : temp)
   {
      if (PrincipalUtils.isNonRepCertificate(alias.getCertificate()) == false)
      {
         try
         {
            Alias dummy = PrincipalUtils.findNonRepAlias(temp, alias.getCertificate());
            if (dummy == null)
            {
               result.add(alias);
            }
            else
            {
               filingFormOptions.getInvalidCertificates().add(new SigningNotAllowedException(nlsMap.getText("found nonrep for existing cert"), alias, 4, alias.getCertificate()));
               GlobalStatusHolder.instance.getLogger().log(Level.INFO, "Filtered " + alias.toString() + ": found non repudiation certificate for this alias");
            }
         }
         catch (SignatureException e)
         {
            GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
         }
      }
      else
      {
         result.add(alias);
      }
   }
   return result;
}

/**
 * Sorts by certificate display name, ignoring case, and by keystore sortOrder on equal names. The
 * checkAlias passes then mark names that are still equal with a symbol, '#' first and 'A' last,
 * re-sorting after each pass.
 */
private void sortAliases(List<Alias> aliases)
{

   Collections.sort(aliases, new Comparator<Alias>() {

      private String getCertName(Alias alias)
      {
         try
         {
            // A certificate that cannot be read falls back to the alias name, so sorting never
            // fails on it.
            return PrincipalUtils.getDisplayNameForCertificate((X509Certificate) alias.getProvider().getCertificateForAlias(alias), alias.getName(), false);
         }
         catch (SignatureException e)
         {
            GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);

            return alias.getName();
         }

      }

      public int compare(Alias alias1, Alias alias2)
      {
         int result = getCertName(alias1).compareToIgnoreCase(getCertName(alias2));
         if (result == 0)
         {
            result = alias1.getProvider().getParentKeystore().sortOrder() - alias2.getProvider().getParentKeystore().sortOrder();
         }
         return result;
      }
   });

   checkAlias(aliases, '#');
   checkAlias(aliases, 'E');
   checkAlias(aliases, 'S');
   checkAlias(aliases, 'B');
   checkAlias(aliases, 'A');

}

/**
 * Because the list is sorted, equal display strings sit next to each other, and both members of
 * each equal pair get the symbol. The list is then re-sorted by toString, so the next pass sees
 * the names as they now read.
 */
private void checkAlias(List<Alias> aliases, char append)
{
   Alias lastAlias = null;
   List<Alias> temp = new ArrayList<Alias>();
   for (Alias alias : aliases)
   {
      if (lastAlias != null && alias.toString().equals(lastAlias.toString()))
      {
         temp.add(alias);
         temp.add(lastAlias);
      }
      lastAlias = alias;
   }
   for (Alias alias : temp)
   {
      alias.setDisplayNameSymbol(nlsMap, append);
   }

   Collections.sort(aliases, new Comparator<Alias>() {
      public int compare(Alias alias, Alias alias1)
      {
         return alias.toString().compareToIgnoreCase(alias1.toString());
      }
   });
}

/**
 * A missing system property yields an empty string, so text fields are never set to null.
 */
private String getDefaultText(String postfix)
{
   String result = SystemProperties.getSwissSignerDefaultText(postfix);
   return (result == null) ? "" : result;
}

/**
 * Behandelt den Cancel-Button und anderes UI Ereignis f\u00FCr die Abbruch
 * Aktion.
 */
private void cancelDialog()
{
   // Hiding the modal dialog makes show return; ok must already be set by the caller of this
   // method.
   setVisible(false);
}

/**
 * Best\u00E4tigt den Dialog.
 */
public void confirmDialog()
{
   setVisible(false);
}

/**
 * Blocks with a modal error box over this dialog until the user closes it.
 */
private void error(String pMessage)
{
   JOptionPane.showMessageDialog(this, pMessage, nlsMap.getText("error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
}

/**
 * Reloads the aliases when signing is prefilled, so the list is current when the dialog opens.
 * initialized is set just before the blocking setVisible, so only picture changes made while the
 * dialog is shown count as touched. The runnable runs after the dialog has closed.
 */
public void show(Runnable runnable)
{

   if (filingFormOptions.isPrefillClientSignature())
   {
      clientSignatureListener.actionPerformed(null);
   }

   if (filingFormOptions.isHasLocation())
   {
      txtLocation.requestFocus();
   }

   initialized = true;
   setVisible(true);
   if (runnable != null)
      runnable.run();

}

public boolean getOk()
{
   return (ok);
}

public FilingOptions getFilingOptions()
{
   return filingOptions;
}

private boolean isValid(String in)
{
   return in != null && in.length() > 0;
}

/**
 * The flag is set in finally, so the dump is attempted only once per dialog even if a write
 * throws.
 */
private void dumpCertificatesToDisk(List<Alias> usedAliases, List<SigningNotAllowedException> invalidCertificates)
{
   if (certificatesDumped)
   {
      return; // Only do this one time
   }
   try
   {
      for (Alias alias : usedAliases)
      {
         storeCertificateToDisk("valid", alias, alias.getCertificate());
      }

      for (SigningNotAllowedException ex : invalidCertificates)
      {
         storeCertificateToDisk("invalid", ex.getAlias(), ex.getCertificate());
      }
   }
   finally
   {
      certificatesDumped = true;
   }
}

/**
 * Writes only when the dump property is on and the certificate is not null. File names go
 * valid_bob.der, then valid_bob.1.der, valid_bob.2.der as names are taken. Errors are printed and
 * never rethrown.
 */
private void storeCertificateToDisk(String moniker, Alias alias, Certificate certificate)
{
   if (SystemProperties.dumpCertificatesToDisk() && certificate != null)
   {
      try
      {
         byte[] serializedForm = ((X509Certificate) certificate).getTBSCertificate();
         File file = new File(GlobalStatusHolder.instance.getCommandLine().getWorkingDirectory(), moniker + "_" + alias.getName() + ".der");

         // Check for the existence of the same file
         int counter = 0;
         while (file.exists())
         {
            counter++;
            file = new File(GlobalStatusHolder.instance.getCommandLine().getWorkingDirectory(), moniker + "_" + alias.getName() + "." + counter + ".der");
         }

         try
         {
            FileOutputStream fos = new FileOutputStream(file);
            try
            {
               BufferedOutputStream bos = new BufferedOutputStream(fos);
               try
               {
                  bos.write(serializedForm);
               }
               finally
               {
                  bos.close();
               }
            }
            finally
            {
               fos.close();
            }
         }
         catch (IOException io)
         {
            io.printStackTrace();
         }
      }
      catch (CertificateEncodingException e)
      {
         System.err.println("Cannot serialize " + alias.getName());
         e.printStackTrace();
      }
   }
}

/**
 * Produces the HTML list of rejected certificates, grouped under a heading for each keystore
 * description. It sorts the list it is given in place. An empty list gives a single message that
 * depends on whether the keystore named SmartCard is the only one.
 */
private String certificatesToString(List<SigningNotAllowedException> list)
{
   StringBuilder sb = new StringBuilder();
   if (list.size() == 0)
   {
      if (VirtualKeystores.INSTANCE().getKeystore("SmartCard") != null && VirtualKeystores.INSTANCE().getKeystores().size() == 1)
      {
         sb.append(nlsMap.getText("no keystores specified"));
      }
      else
      {
         sb.append(nlsMap.getText("no certificates"));
      }
   }
   else
   {
      Collections.sort(list, new Comparator<SigningNotAllowedException>() {
         public int compare(SigningNotAllowedException o1, SigningNotAllowedException o2)
         {
            // Entries without an alias or a certificate get sort order -1, so the
            // token-unavailable entry, which has no certificate, comes before every keystore
            // group.
            int sortOrder1 = (o1.getAlias() == null || o1.getCertificate() == null) ? -1 : o1.getAlias().getProvider().getParentKeystore().sortOrder();
            int sortOrder2 = (o2.getAlias() == null || o2.getCertificate() == null) ? -1 : o2.getAlias().getProvider().getParentKeystore().sortOrder();
            int sortOrder = sortOrder1 - sortOrder2;
            if (sortOrder == 0)
            {
               String s1 = (o1.getAlias() == null || o1.getCertificate() == null) ? "" : getCertificateInformation(o1.getCertificate(), o1.getAlias());
               String s2 = (o2.getAlias() == null || o2.getCertificate() == null) ? "" : getCertificateInformation(o2.getCertificate(), o2.getAlias());
               sortOrder = s1.compareToIgnoreCase(s2);
            }
            return sortOrder;
         }
      });

      String keystore = "";

      for (SigningNotAllowedException se : list)
      {
         // A new heading is started whenever the keystore description changes, separated from the
         // previous group by a blank line; entries without a provider get no heading.
         if (se.getAlias() != null && se.getAlias().getProvider() != null && keystore.equals(se.getAlias().getProvider().getParentKeystore().getDescription()) == false)
         {
            if (keystore.length() != 0)
            {
               sb.append("<br>");
            }

            keystore = se.getAlias().getProvider().getParentKeystore().getDescription();
            sb.append(keystore).append(":<br>");
         }
         // Filter codes 1 to 6 show the certificate details, with a certificate link when a
         // provider exists. Codes 7 and 8 show only the exception message, and any other code adds
         // just a line break.
         switch (se.getFilter())
         {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
               VirtualProviderInterface provider = se.getAlias().getProvider();
               String certificateDetails = getCertificateInformation(se.getCertificate(), se.getAlias());
               if (provider == null)
               {
                  sb.append(nlsMap.getText("filtered out", new String[] { certificateDetails }));
               }
               else
               {
                  sb.append(nlsMap.getText("filtered out", certificateDetails, "certificate:" + provider.getParentKeystore().getDescription() + ";" + provider.getLinkDescription() + ";" + se.getAlias().getName(), se.getMessage()));
               }
               break;
            case 7:
            case 8:

               sb.append(se.getMessage());
               break;
         }
         sb.append("<br>");
      }
   }
   return sb.toString();
}

/**
 * Returns an empty string for a null certificate, so callers need no null check before comparing
 * or printing the result.
 */
private String getCertificateInformation(Certificate certificate, Alias alias)
{
   if (certificate == null)
      return "";
   return PrincipalUtils.getDisplayNameForCertificate((X509Certificate) certificate, alias.getName(), true);
}

/**
 * A radio button tied to one locale. Its caption key is built from the English language name, so
 * Locale.GERMANY looks up "language german".
 */
private class JLanguageButton extends JRadioButton {

   private Locale theLocale;

   public JLanguageButton(Locale pLocale, ActionListener pListener)
   {
      theLocale = pLocale;
      addActionListener(pListener);
      setText(nlsMap.getText("language " + pLocale.getDisplayLanguage(Locale.ENGLISH).toLowerCase()));
   }

   public Locale getTheLocale()
   {
      return theLocale;
   }
}

/**
 * Enables reason, location and the alias combo from the signing checkbox, and when signing is
 * ticked, moves the focus to the reason field first, or else to location.
 */
private transient ActionListener signActionListener = new ActionListener() {
   public void actionPerformed(ActionEvent e)
   {
      if (filingFormOptions.isHasReason())
      {
         cmbReason.setEnabled(chkSignDocument.isSelected());
         lblReason.setEnabled(chkSignDocument.isSelected());
      }
      if (filingFormOptions.isHasLocation())
      {
         txtLocation.setEnabled(chkSignDocument.isSelected());
         lblLocation.setEnabled(chkSignDocument.isSelected());
      }
      lblCertificate.setEnabled(chkSignDocument.isSelected());
      cmbAliases.setEnabled(chkSignDocument.isSelected() && chkSignDocument.isSelected());

      if (chkSignDocument.isSelected())
      {
         if (filingFormOptions.isHasReason())
         {
            cmbReason.requestFocus();
         }
         else if (filingFormOptions.isHasLocation())
         {
            txtLocation.requestFocus();
         }
      }

   }
};

/**
 * Finds the owning window from a given component.
 * 
 * @param source the component
 * @return the window
 */
private Window findWindow(Object source)
{
   if (source instanceof JComponent)
   {
      while (!(source instanceof Window) && source != null)
      {
         source = ((JComponent) source).getParent();
      }
      return (Window) source;
   }
   return null;
}
}
