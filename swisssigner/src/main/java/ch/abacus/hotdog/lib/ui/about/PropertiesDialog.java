/*
 * Shows the JVM's system properties as a read-only, two-column table sorted by key, in a modal
 * dialog centred over its owner. The constructor builds the content through populate, which ends
 * with pack. The size read afterwards for centring is therefore the packed size. Only after that
 * does it make the dialog modal and show it. The Ok button, Enter and Escape each just hide the
 * dialog.
 */
package ch.abacus.hotdog.lib.ui.about;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.lib.util.report.KeyValuePair;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

/**
 * This dialog shows system properties from {@link System}
 * 
 * 
 */
public class PropertiesDialog extends JDialog {

    /**
     * Constructor
     * 
     * @param owner
     *            parent dialog
     */
    public PropertiesDialog(final JDialog owner) {
        // JDialog's initialisation calls the overridden createRootPane, so the Escape binding
        // exists before populate runs.
        super(owner);

        populate();

        Dimension size = getSize();
        // Centres using the packed size. Owner at x 100 and 800 wide with a 400 px dialog gives x
        // = 100 + (800 - 400) / 2 = 300. A dialog wider than its owner gets a negative offset and
        // reaches left of it.
        setLocation(owner.getX() + (owner.getWidth() - size.width) / 2, owner.getY() + (owner.getHeight() - size.height) / 2);

        // Modality must be set before setVisible(true). That call then blocks the constructor's
        // caller until one of the close actions hides the dialog.
        setModal(true);
        setVisible(true);

    }

    private void populate() {
        // The title and both column headers are looked up by key among the Preview texts of the
        // shared GlobalStatusHolder instance.
        this.setTitle(GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "java properties title"));

        JTable table = new JTable();
        // Auto-resize is off so the columns keep the preferred widths set below. A long value then
        // scrolls horizontally inside the JScrollPane instead of being squeezed.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        Properties properties = System.getProperties();

        final List<KeyValuePair<String, String>> data = new ArrayList<KeyValuePair<String, String>>();

        // These metrics measure each value's pixel width in the table's font, so the value column
        // can fit the widest one.
        final FontMetrics fontMetrics = table.getFontMetrics(table.getFont());
        int maxLength = 0;
        for (Iterator<Map.Entry<Object, Object>> iterator = properties.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<Object, Object> entry = iterator.next();

            // Keys and values are copied as strings into a list, and the model reads only that
            // list.
            data.add(new KeyValuePair<String, String>(entry.getKey().toString(), entry.getValue().toString()));

            // Only values are measured; the key column gets a fixed width instead.
            maxLength = Math.max(maxLength, fontMetrics.stringWidth(entry.getValue().toString()));
        }
        Collections.sort(data, new Comparator<KeyValuePair<String, String>>() {
            public int compare(KeyValuePair<String, String> o1, KeyValuePair<String, String> o2) {
                // Sorting ignores case, so "bar" comes before "Foo". Plain compareTo would put
                // "Foo" first because upper case sorts before lower case.
                return o1.getKey().compareToIgnoreCase(o2.getKey());
            }
        });

        // The model overrides the row count, column count and cell lookup to read straight from
        // the sorted list. Column 0 gives the key and any other column gives the value.
        table.setModel(new DefaultTableModel() {

            public int getRowCount() {
                return data.size();
            }

            public int getColumnCount() {
                return 2;
            }

            public String getColumnName(int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        return GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "java properties key");
                    case 1:
                        return GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "java properties value");
                    default:
                        // Any column index past 1 gets an empty header.
                        return "";
                }
            }

            public Object getValueAt(int rowIndex, int columnIndex) {
                KeyValuePair<String, String> entry = data.get(rowIndex);
                if (columnIndex == 0) {
                    return entry.getKey();
                }
                return entry.getValue();
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                // Every cell is read-only.
                return false;
            }
        });

        table.getColumnModel().getColumn(0).setPreferredWidth(200);
        // The key column is 200 px wide. The value column is the widest value plus 10 px of
        // padding, e.g. 530 becomes 540.
        table.getColumnModel().getColumn(1).setPreferredWidth(maxLength + 10);

        JPanel panel = new JPanel(new BorderLayout(0, 0));

        panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        panel.add(new JScrollPane(table), BorderLayout.CENTER);

        // The button row aligns to the trailing edge, with a 3 px gap above it.
        JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.TRAILING, 0, 0));
        panelButtons.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));

        JButton btnOk = new JButton("Ok");
        btnOk.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }

        });

        panelButtons.add(btnOk);
        panel.add(panelButtons, BorderLayout.SOUTH);

        // Register ENTER

        btnOk.setDefaultCapable(true);
        // Ok is the default button, so Enter presses it when focus is elsewhere in the dialog.
        // JTable has its own Enter binding, which the next steps replace.
        getRootPane().setDefaultButton(btnOk);
        final KeyStroke enterKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        table.unregisterKeyboardAction(enterKeystroke);
        InputMap map = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // With focus in the table, Enter now hides the dialog instead of going through the table's
        // own Enter binding.
        table.registerKeyboardAction(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }

        }, enterKeystroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        table.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, map);

        btnOk.requestFocus();

        add(panel);
        // pack sizes the dialog from the preferred sizes, so the value column's width drives the
        // dialog's width. The constructor centres the dialog using this size.
        pack();
    }

    /**
     * Escape is bound on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so it hides the
     * dialog wherever focus is inside it.
     */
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
}
