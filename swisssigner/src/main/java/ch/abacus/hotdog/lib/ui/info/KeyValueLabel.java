/*
 * Shows one line of information as a bold "key: " label followed by a plain value label.
 */
package ch.abacus.hotdog.lib.ui.info;

import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class KeyValueLabel
    extends    JPanel
{
    public KeyValueLabel(final String key, final String value)
    {
        // Rows are left-aligned, with a 2-pixel gap between key and value and no vertical gap.
        setLayout(new FlowLayout(FlowLayout.LEADING, 2, 0));

        final JLabel lblKey = new JLabel(key + ": ");
        lblKey.setBorder(BorderFactory.createEmptyBorder());
        Font f = lblKey.getFont();
        // deriveFont returns a new Font rather than changing the old one, so the result has to be
        // stored and set back on the label.
        f = f.deriveFont(Font.BOLD);
        lblKey.setFont(f);
        add(lblKey);

        final JLabel lblValue = new JLabel(value);
        lblValue.setBorder(BorderFactory.createEmptyBorder());
        add(lblValue);
    }
}
