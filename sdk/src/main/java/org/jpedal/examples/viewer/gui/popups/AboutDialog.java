/*
 * Builds a modal dialog showing the product name and version passed in, along with fixed text
 * taken from a string table decoded when the class loads. The constructor stores the two values,
 * sizes the window and then calls buildLayout. buildLayout puts the text panel in the top grid
 * row, which takes the extra height, and the button panel in the row below, which takes none.
 * buildTextPanel stacks read-only, transparent text panes in a nested grid: a bold heading, two
 * label/value rows, then three lines that mix regular and bold text. main opens the dialog on its
 * own for display.
 */
package org.jpedal.examples.viewer.gui.popups;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Dialog showing the product name and version
 */
public class AboutDialog extends JDialog {

    private final String version;
    private final String productName;

    private static final String[] strings;


    /** Build the panel */
    public AboutDialog(final Container parent, final String productName, final String version) {
        // The owner frame is null, so the dialog has no owner and parent is used only for
        // placement; the title comes from the static table, which is filled before any constructor
        // runs.
        super((JFrame) null, strings[14], true);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        this.productName = productName;
        this.version = version;

        //set size of panel
        setSize(550, 350);

        // buildTextPanel reads productName and version, so both fields must be assigned before
        // this call.
        buildLayout();

        // Placement comes after setSize so that centring uses the final 550x350 size; with a null
        // parent Swing centres the dialog on the screen.
        setLocationRelativeTo(parent);
    }


    //setup the dialog
    private void buildLayout() {
        // One constraints object serves both rows: it fills both ways with weight 1 and a 10-pixel
        // inset all round.
        getContentPane().setLayout(new GridBagLayout());
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 1.0;
        constraints.weightx = 1.0;
        constraints.insets = new Insets(10, 10, 10, 10);

        buildTextPanel(constraints);

        // Clearing weighty gives all spare height to the text panel, and gridy 1 puts the buttons
        // beneath it.
        constraints.weighty = 0;
        constraints.gridy = 1;
        buildButtonPanel(constraints);
    }


    /** build a text interface */
    private void buildTextPanel(final GridBagConstraints constraints) {
        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEtchedBorder());
        add(panel, constraints);

        // cns is changed between adds; GridBagLayout copies the constraints on each add, so later
        // changes affect only later panes.
        final GridBagConstraints cns = new GridBagConstraints();
        cns.gridx = 0;
        cns.gridy = 0;
        cns.fill = GridBagConstraints.HORIZONTAL;
        cns.anchor = GridBagConstraints.PAGE_START;
        cns.weighty = 0.0;
        cns.weightx = 0.0;
        cns.insets = new Insets(10, 10, 10, 10);
        // The heading spans two columns so that it sits above both the label and the value
        // columns.
        cns.gridwidth = 2;

        final SimpleAttributeSet regularAttributeSet = new SimpleAttributeSet();
        StyleConstants.setForeground(regularAttributeSet, Color.black);
        StyleConstants.setBold(regularAttributeSet, false);

        final SimpleAttributeSet headerAttributeSet = new SimpleAttributeSet();
        StyleConstants.setForeground(headerAttributeSet, Color.black);
        StyleConstants.setBold(headerAttributeSet, true);

        JTextPane textPane = new JTextPane();
        textPane.setEditable(false);
        textPane.setOpaque(false);
        Document doc = textPane.getDocument();
        try {
            doc.insertString(0, strings[4], headerAttributeSet);
        } catch (final BadLocationException ble) {
            ble.printStackTrace();
        }
        panel.add(textPane, cns);

        // Label rows use one column and no bottom inset, which keeps the two label/value rows
        // close together.
        cns.gridwidth = 1;
        cns.gridy++;
        cns.insets = new Insets(10, 10, 0, 10);

        textPane = new JTextPane();
        textPane.setEditable(false);
        textPane.setOpaque(false);
        doc = textPane.getDocument();
        try {
            doc.insertString(0, strings[8], regularAttributeSet);
        } catch (final BadLocationException ble) {
            ble.printStackTrace();
        }
        // Pinning the minimum size to the preferred size keeps the label from being squeezed when
        // the dialog is narrow.
        textPane.setMinimumSize(textPane.getPreferredSize());
        panel.add(textPane, cns);

        // The value column takes the horizontal weight, so it absorbs any extra width while the
        // label column keeps its natural width.
        cns.weightx = 1.0;
        cns.gridx = 1;
        textPane = new JTextPane();
        textPane.setEditable(false);
        textPane.setOpaque(false);
        doc = textPane.getDocument();
        try {
            doc.insertString(0, productName, regularAttributeSet);
        } catch (final BadLocationException ble) {
            ble.printStackTrace();
        }
        panel.add(textPane, cns);

        // No top inset on the second row pairs with the missing bottom inset on the first row.
        cns.insets = new Insets(0, 10, 10, 10);
        cns.weightx = 0;
        cns.gridx = 0;
        cns.gridy++;

        textPane = new JTextPane();
        textPane.setEditable(false);
        textPane.setOpaque(false);
        doc = textPane.getDocument();
        try {
            doc.insertString(0, strings[9], regularAttributeSet);
        } catch (final BadLocationException ble) {
            ble.printStackTrace();
        }
        panel.add(textPane, cns);

        // The version pane spans two columns, starting at column 1.
        cns.gridwidth = 2;
        cns.weightx = 1.0;
        cns.gridx = 1;

        textPane = new JTextPane();
        textPane.setEditable(false);
        textPane.setOpaque(false);
        doc = textPane.getDocument();
        try {
            doc.insertString(0, version, regularAttributeSet);
        } catch (final BadLocationException ble) {
            ble.printStackTrace();
        }
        panel.add(textPane, cns);

        cns.insets = new Insets(10, 10, 10, 10);
        cns.weightx = 0.0;
        cns.gridx = 0;
        // An absolute row index: the heading is row 0 and the two label/value rows are 1 and 2, so
        // this text starts at row 3.
        cns.gridy = 3;

        textPane = new JTextPane();
        textPane.setEditable(false);
        textPane.setOpaque(false);
        doc = textPane.getDocument();
        try {
            doc.insertString(0, strings[6], regularAttributeSet);
            // Each insert goes at the current end of the document, so the pieces appear in call
            // order with their own regular or bold style.
            doc.insertString(doc.getLength(), strings[3], headerAttributeSet);
            doc.insertString(doc.getLength(), strings[7], regularAttributeSet);
        } catch (final BadLocationException ble) {
            ble.printStackTrace();
        }
        panel.add(textPane, cns);

        cns.gridy++;
        textPane = new JTextPane();
        doc = textPane.getDocument();
        try {
            doc.insertString(0, strings[10], regularAttributeSet);
            doc.insertString(doc.getLength(), strings[2], headerAttributeSet);
        } catch (final BadLocationException ble) {
            ble.printStackTrace();
        }
        // setEditable only blocks user edits, so setting it after the programmatic inserts gives
        // the same result as setting it before.
        textPane.setEditable(false);
        textPane.setOpaque(false);
        panel.add(textPane, cns);

        // Vertical weight on the last pane lets it take the leftover height, keeping the rows
        // above packed at the top.
        cns.weighty = 1.0;
        cns.gridy++;
        textPane = new JTextPane();
        doc = textPane.getDocument();
        try {
            doc.insertString(0, strings[5], regularAttributeSet);
            doc.insertString(doc.getLength(), strings[11], headerAttributeSet);
        } catch (final BadLocationException ble) {
            ble.printStackTrace();
        }
        textPane.setEditable(false);
        textPane.setOpaque(false);
        panel.add(textPane, cns);

    }


    /** add the buttons */
    private void buildButtonPanel(final GridBagConstraints constraints) {
        final JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        // The leading glue pushes the buttons to the right edge; c is added before the spacer and
        // ok after it.
        panel.add(Box.createHorizontalGlue());
        final JButton ok = new JButton(strings[13]);
        ok.addActionListener(new OkAction(this));

        final JButton c = new JButton(strings[12]);
        c.addActionListener(new CancelAction(this));
        // c takes ok's preferred size so that both buttons match.
        c.setPreferredSize(ok.getPreferredSize());
        panel.add(c);

        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        // The dialog's current focus policy is wrapped together with the ok button; the key
        // listener is attached to ok alone.
        setFocusTraversalPolicy(new ButtonFocusPolicy(getFocusTraversalPolicy(), ok));
        ok.addKeyListener(new DialogKeyListener(this));
        panel.add(ok);

        add(panel, constraints);
    }

    public static void main(final String[] args) {

        // The name and version shown come from the decoded table rather than from arguments.
        new AboutDialog(null, strings[1], strings[0]).setVisible(true);
    }

    // decode the XOR-encoded string table
    static {
        // Each entry is decoded character by character by XOR with one of five keys chosen by
        // position mod 5, then interned; strings is assigned once every entry is done, during
        // class initialisation.
        final String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            int pos = 0;
            do {
                final int key;
                switch (pos % 5) {
                    case 0:
                        key = 56;
                        break;
                    case 1:
                        key = 17;
                        break;
                    case 2:
                        key = 95;
                        break;
                    case 3:
                        key = 43;
                        break;
                    default:
                        key = 112;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < chars.length);
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

}
