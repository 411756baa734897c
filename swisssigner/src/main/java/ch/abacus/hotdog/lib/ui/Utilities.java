/*
 * Widens and heightens a combo box's drop-down list so that alias entries fit. The popup is
 * fetched through the combo's accessibility children, and a sample row is rendered to measure the
 * row height. The widest item text sets the width. The result becomes the popup's preferred size,
 * and the first child of the popup is then re-added under a border layout so it fills that size.
 */
package ch.abacus.hotdog.lib.ui;

import ch.abacus.hotdog.lib.util.report.sign.Alias;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.plaf.basic.BasicComboPopup;

public class Utilities {

    private static int getPopupRowHeight(BasicComboPopup popup, Alias defaultValue) {
        JList list = popup.getList();
        // Renders the given value as a selected, focused row 0 and takes its preferred height, so
        // every row is assumed to be as tall as this one.
        return (int) list.getCellRenderer().getListCellRendererComponent(list, defaultValue, 0, true, true).getPreferredSize().getHeight();
    }

    public static void resizeAliasComboBoxPopup(JComboBox combo, Alias defaultValue) {
        // Assumes the first accessibility child of the combo's UI is a BasicComboPopup; any other
        // type makes this cast throw.
        BasicComboPopup popup = (BasicComboPopup) combo.getUI().getAccessibleChild(combo, 0);

        if (popup != null && defaultValue != null) {
            FontMetrics fm = combo.getFontMetrics(combo.getFont());
            int rowHeight = getPopupRowHeight(popup, defaultValue);
            int width = (int) combo.getPreferredSize().getWidth();
            int height = (int) combo.getPreferredSize().getHeight();
            int actualComboWidth = (int) combo.getSize().getWidth() + 1;
            int longestStrLength = 0;

            // the height of the item list is capped at 180px
            height = Math.max(height, Math.min(combo.getItemCount() * rowHeight, 180));

            for (int i = 0; i < combo.getItemCount(); i++) {
                String str = combo.getItemAt(i).toString();
                if (str != null) {
                    int strWidth = fm.stringWidth(str);
                    width = Math.max(width, strWidth);
                    longestStrLength = Math.max(longestStrLength, strWidth);
                }
            }

            // The popup is never narrower than the combo's current width plus one pixel.
            if ((width < actualComboWidth)) {
                width = actualComboWidth;
            }

            Component comp = popup.getComponent(0);
            int verticalScrollBarWidth = 0;

            if (comp instanceof JScrollPane) {
                JScrollPane scrollpane = (JScrollPane) comp;
                // Scroll bar width is reserved only when the rows overflow the capped height, e.g.
                // 20 rows of 18 px against 180 px.
                if (scrollpane.getVerticalScrollBar() != null && combo.getItemCount() * rowHeight > height) {
                    verticalScrollBarWidth = scrollpane.getVerticalScrollBar().getPreferredSize().width;
                }
            }

            if (popup.getInsets() != null) {
                height = height + popup.getInsets().top + popup.getInsets().bottom;
            }

            // Room for the scroll bar, the insets and a 45 px margin is added only when the text
            // would otherwise be covered. With no scroll bar, this still triggers whenever the
            // longest item alone sets the width.
            if ((width - verticalScrollBarWidth) <= longestStrLength) {
                width += verticalScrollBarWidth;
                if (popup.getInsets() != null) {
                    width = width + popup.getInsets().left + popup.getInsets().right + 45;
                }
            }

            popup.setPreferredSize(new Dimension(width, height));
            popup.setLayout(new BorderLayout(0, 0));
            // Re-adding the first child under a fresh border layout lets it stretch to the new
            // preferred size.
            popup.add(comp, BorderLayout.CENTER);
        }
    }
}
