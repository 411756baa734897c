/*
 * Modal dialog that shows an ESR slip panel, an account combo box, a date field and a text field.
 * The constructor builds the panels, packs, and then calls fillData, which reads swisssigner.xml.
 * Children of its fake element fill slip fields by id through ESRRotPane.setContent, and its bank
 * elements become Bank objects whose accounts are listed in the combo box. The pay button, the
 * cancel button and the Escape key all only hide the dialog, so a caller returns from
 * setVisible(true) the same way in each case.
 */
package ch.abacus.hotdog.lib.ui.epay;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.layout.ColumnLayout;
import ch.abacus.hotdog.lib.ui.sign.SignatureRenderer;
import ch.abacus.hotdog.lib.util.SystemProperties;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.KeyValuePair;

import electric.xml.Document;
import electric.xml.Element;
import electric.xml.Elements;
import electric.xml.ParseException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class EPayDialog extends JDialog {
    private ESRRotPane esrPane;
    private JComboBox belastungsKonto;
    private JTextField buchungsText;
    private JTextField valutaDatum;
    /**
     * Keyed by each bank's id attribute; a second bank element with the same id replaces the
     * first.
     */
    private Map<String, Bank> banks = new HashMap<String, Bank>();

    public EPayDialog(JFrame owner) throws HeadlessException {
        super(owner);
        esrPane = new ESRRotPane();
        NlsMap nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.EPayDialog);
        setTitle(nlsMap.getText("title"));
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(esrPane, BorderLayout.CENTER);

        JPanel panelButtons = new JPanel(new BorderLayout(2, 0));
        JButton btnOk = new JButton(nlsMap.getText("pay"));
        JButton btnCancel = new JButton(nlsMap.getText("cancel"));
        panelButtons.add(btnOk, BorderLayout.EAST);
        panelButtons.add(btnCancel, BorderLayout.WEST);
        // Pay and cancel both only hide the dialog; nothing here records which one was pressed.
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        panel.add(panelButtons, BorderLayout.SOUTH);

        JPanel panelAccountInfo = new JPanel(new ColumnLayout(2, 1, 5, 2));
        panelAccountInfo.add(new JLabel(nlsMap.getText("belastungskonto")));
        belastungsKonto = new JComboBox();
        belastungsKonto.setMinimumSize(new Dimension(300, 0));
        // The fixed preferred size keeps the combo's width from depending on the account strings,
        // which are loaded only after pack.
        belastungsKonto.setPreferredSize(new Dimension(300, 21));
        panelAccountInfo.add(belastungsKonto);
        panelAccountInfo.add(new JLabel(nlsMap.getText("ausfuehrungsdatum")));
        valutaDatum = new JTextField(10);
        Calendar calendar = Calendar.getInstance(GlobalStatusHolder.instance.getLocale());
        // The default date is 30 days from now, counted in a calendar for the global locale.
        calendar.add(Calendar.DATE, 30);
        valutaDatum.setText(SignatureRenderer.getFullCalendarString(calendar));
        // Inside the wrapper's left FlowLayout, the ten-column field keeps its preferred width
        // whatever space the column cell gives the wrapper.
        panelAccountInfo.add(createWrapper(valutaDatum));
        panelAccountInfo.add(new JLabel(nlsMap.getText("buchungstext")));
        buchungsText = new JTextField(65);
        panelAccountInfo.add(buchungsText);
        panel.add(panelAccountInfo, BorderLayout.NORTH);

        add(panel);
        // Modal, so setVisible(true) blocks the caller until one of the hide actions runs.
        setModal(true);
        setResizable(false);
        pack();
        // Runs after pack. The slip panel has an explicit preferred size and the combo box a fixed
        // one, so the loaded values do not resize the dialog.
        fillData();

        btnOk.setDefaultCapable(true);
        // Makes pay the root pane's default button, so Enter presses it.
        getRootPane().setDefaultButton(btnOk);

        Dimension size = getSize();
        // Centres over the owner. A dialog larger than the owner extends equally past both sides:
        // owner 800 wide, dialog 1000 gives an offset of -100.
        setLocation(owner.getLocation().x + (owner.getSize().width - size.width) / 2, owner.getLocation().y + (owner.getSize().height - size.height) / 2);
    }

    /**
     * JDialog calls this while it is being constructed, so the Escape binding exists before any
     * content is added; Escape hides the dialog like cancel.
     */
    protected JRootPane createRootPane() {
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed( ActionEvent actionEvent ) {
                setVisible(false);
            }
         };
        JRootPane rootPane = super.createRootPane();
        KeyStroke stroke = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        return rootPane;
    }

    private JPanel createWrapper(JComponent component) {
        JPanel result = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        result.add(component);
        result.setBorder(BorderFactory.createEmptyBorder());
        return result;
    }

    private void fillData() {
        // The file is looked up in the directory given by SystemProperties.getSwissSignerXML().
        File fakeFile = new File(SystemProperties.getSwissSignerXML(), "swisssigner.xml");
        try {
            Document document = new Document(fakeFile);
            // Each child of fake gives, as its id attribute, the id of a slip field such as
            // adr.von.1 or ref.nr, and as its text the content for that field.
            Element fake = document.getRoot().getElement("fake");
            Elements elements = fake.getElements();
            while (elements.hasMoreElements()) {
                Element element = elements.next();
                esrPane.setContent(element.getAttribute("id"), element.getTextString());
            }

            // Each bank element becomes a Bank, and each of its account children adds a pair of
            // that child's id attribute and its text.
            elements = document.getRoot().getElements("bank");
            while (elements.hasMoreElements()) {
                Element element = elements.next();
                Bank bank = new Bank(element.getAttribute("id"));
                banks.put(bank.getId(), bank);
                Elements accounts = element.getElements("account");
                while (accounts.hasMoreElements()) {
                    Element account = accounts.next();
                    bank.getAccounts().add(new KeyValuePair(account.getAttribute("id"), account.getTextString()));
                }
            }
            belastungsKonto.setModel(new DefaultComboBoxModel(getBankModel()));
            // Selects the first entry. The entries follow HashMap iteration order, not the order
            // in the file.
            belastungsKonto.setSelectedIndex(0);
        } catch (ParseException e) {
            System.err.println("Fake file not found at '" + fakeFile.getAbsolutePath() + "'");
            GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", e);
        }
    }

    /**
     * Flattens all banks into one label per account: bank id, a colon, the account id and the
     * account text in brackets. Bank A with account 123 and text Main gives "A: 123 (Main)".
     */
    private String[] getBankModel() {
        List<String> result = new ArrayList<String>();
        for (Iterator<Map.Entry<String, Bank>> iterator = banks.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<String, Bank> entry = iterator.next();
            for (KeyValuePair<String, String> account : entry.getValue().getAccounts()) {
                String s= entry.getKey()+ ": " + account.getKey()+ " ("+ account.getValue() + ")";
                result.add(s);
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Mutable holder for one bank id and the id and text pairs of its accounts. getAccounts
     * returns the live list that fillData appends to.
     */
    protected static class Bank {
        private String id;
        private List<KeyValuePair<String, String>> accounts = new ArrayList<KeyValuePair<String, String>>();

        public Bank(String id) {
            this.id = id;
        }

        public List<KeyValuePair<String, String>> getAccounts() {
            return accounts;
        }

        public String getId() {
            return id;
        }
    }

}
