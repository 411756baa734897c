/*
 * Modal, always-on-top dialog that asks for a PIN, takes its texts from per-language maps and
 * centres itself on the screen. showDialog blocks until OK, Enter in the field, Cancel or closing
 * the window ends the dialog, then returns the entered characters or null. Whether the last dialog
 * was cancelled is kept in one static flag shared by all instances. passwordCancelled() reads that
 * flag and then resets it, so it must be queried once, right after showDialog returns.
 */
package ch.abacus.hotdog.lib.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Dialog fuer Passworte (z.B. PIN von Smartcards oder PKCS#11 Tokens).
 */
public class PasswordDialog extends JDialog {

  /**
   * Set to the field's characters by the OK action and to null on cancel or close; showDialog
   * returns it as is, with no copy.
   */
  private char[]              password;

  /**
   * Protected and filled by initLanguageTexts, which a subclass can override to change the texts;
   * getString looks keys up in these maps.
   */
  protected Map<String, String> englishMap         = new HashMap<>();
  protected Map<String, String> germanMap          = new HashMap<>();
  protected Map<String, String> frenchMap          = new HashMap<>();
  protected Map<String, String> italianMap         = new HashMap<>();

  /**
   * Static, so one dialog's result overwrites another's; it starts false and is reset by
   * passwordCancelled().
   */
  private static AtomicBoolean passwordCancelled = new AtomicBoolean(false);

  /**
   * Constructor
   *
   * @param owner Parent JFrame
   * @param prompt Prompt String
   * @param pwString PW String
   * @param locale Locale
   * @throws HeadlessException HeadlessException
   */
  public PasswordDialog(JFrame owner, String prompt, String pwString, Locale locale) throws HeadlessException {
    super(owner);
    initUI(prompt, pwString, locale);

  }

  /**
   * Initialisiert das UI
   *
   * @param prompt Prompt String
   * @param pwString PW String
   * @param locale Locale
   */
  private void initUI(String prompt, String pwString, Locale locale) {
    setLocale(locale);
    setModal(true);
    setAlwaysOnTop(true);

    // Builds the content and packs once; the second pack below then uses the preferred size that
    // populate widened.
    populate(prompt, pwString, locale);

    pack();

    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension size = getSize();
    // Centres on the screen: for a 1920x1080 screen and a 400x150 dialog the location is (760,
    // 465).
    setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
  }

  protected void initLanguageTexts() {
    englishMap.put("ok", "Ok");
    englishMap.put("cancel", "Cancel");
    englishMap.put("title", "Token Dialog");
    englishMap.put("please enter password", "Please enter your PIN for this token:");

    germanMap.put("ok", "Ok");
    germanMap.put("cancel", "Abbrechen");
    germanMap.put("title", "Token Dialog");
    germanMap.put("please enter password", "Bitte geben Sie den PIN für diesen Token ein:");

    frenchMap.put("ok", "Ok");
    frenchMap.put("cancel", "Annuler");
    frenchMap.put("title", "Dialogue Token");
    frenchMap.put("please enter password", "Veuillez saisir votre PIN pour ce Token:");

    italianMap.put("ok", "Ok");
    italianMap.put("cancel", "Cancella");
    italianMap.put("title", "Dialogo Token");
    italianMap.put("please enter password", "Inserite il vorsto codice PIN per questo token");

  }

  @SuppressWarnings("serial")
  private void populate(String prompt, String pwString, Locale locale) {
    // Must run before any getString call, since the maps are empty until then.
    initLanguageTexts();

    final JPanel contentPane = new JPanel();
    contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
    contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    setTitle(getString("title") + " " + prompt);
    final JLabel lblPassword = new JLabel(getString("please enter password"));
    lblPassword.setAlignmentX(Component.LEFT_ALIGNMENT);
    lblPassword.setAlignmentY(Component.TOP_ALIGNMENT);
    contentPane.add(lblPassword);
    contentPane.add(new JLabel(" "));

    final JPasswordField field = new JPasswordField(15);
    field.setAlignmentX(Component.LEFT_ALIGNMENT);
    field.setAlignmentY(Component.TOP_ALIGNMENT);
    contentPane.add(field);

    contentPane.add(new JLabel(" "));

    final JPanel panel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 2, 2));
    panel.setAlignmentY(Component.TOP_ALIGNMENT);
    panel.setAlignmentX(Component.LEFT_ALIGNMENT);

    final JButton btnOk = new JButton(getString("ok"));
    btnOk.setDefaultCapable(true);
    final JButton btnCancel = new JButton(getString("cancel"));

    panel.add(btnOk);
    panel.add(btnCancel);

    contentPane.add(panel);

    final ActionListener okActionListener = new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        passwordCancelled.set(false);
        password = field.getPassword();
        setVisible(false);

      }
    };
    // Pressing Enter in the field acts like OK, as does the default button.
    field.addActionListener(okActionListener);
    getRootPane().setDefaultButton(btnOk);
    btnOk.addActionListener(okActionListener);

    // Closing button
    btnCancel.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        passwordCancelled.set(true);
        password = null;
        setVisible(false);
      }
    });
    // Closing X
    addWindowListener(new WindowAdapter() {

      @Override
      public void windowClosing(WindowEvent e) {
        // Closing the window marks the dialog cancelled and clears the password; hiding is left to
        // the dialog's default close operation, which unblocks showDialog.
        passwordCancelled.set(true);
        password = null;
      }
    });
    getContentPane().add(contentPane);
    pack();
    field.requestFocusInWindow();

    // Festsetzen der BreitenMasse so dass die Textfelder nur Reine Text Breite haben!
    field.setMaximumSize(new Dimension(Integer.MAX_VALUE, (int) field.getHeight()));
    setMaximumSize(new Dimension(Integer.MAX_VALUE, (int) getHeight()));
    // Widens the preferred size by 200 pixels over the packed width, so a packed width of 250
    // becomes 450; this takes effect when initUI packs again.
    setPreferredSize(new Dimension(((int) getWidth()) + 200, (int) getHeight()));

  }

  /**
   * Liefert eine lokalisierte Zeichenkette fuer einen Bezeichner.
   *
   * @param key Key fuer den String
   * @return Localized string
   */
  private String getString(String key) {
    // Chooses French, English or Italian by language code, ignoring case; any other language,
    // German included, falls back to the German map, and a key missing from the chosen map yields
    // null.
    if (getLocale().getLanguage().equalsIgnoreCase("fr")) {
      return frenchMap.get(key);
    }
    if (getLocale().getLanguage().equalsIgnoreCase("en")) {
      return englishMap.get(key);
    }
    if (getLocale().getLanguage().equalsIgnoreCase("it")) {
      return italianMap.get(key);
    }
    return germanMap.get(key);
  }

  /**
   * Zeigt den Dialog an und blockiert den aufrufenden Thread bis der Dialog verlassen wird
   *
   * @return char[] with password
   */
  @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EI_EXPOSE_REP", justification = "Java PKI braucht char[]!")
  public char[] showDialog() {
    setVisible(true);
    // Reached only after the modal dialog is hidden; a cancelled dialog returns null.
    return password;
  }

  /**
   * Wurde das Password Dialog abgebrochen?
   *
   * @return true, wenn Passwort-Prompt abgebrochen wurde.
   */
  public static final boolean passwordCancelled() {
    // The finally block resets the flag after reading it, so a second call returns false until
    // another dialog is cancelled.
    try {
      return passwordCancelled.get();
    } finally {
      passwordCancelled.set(false);
    }
  }

}
