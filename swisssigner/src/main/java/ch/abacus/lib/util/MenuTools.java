/*
 * Builds Swing menu items whose captions come from an NlsMap and use an ampersand to mark the
 * mnemonic character, and enables or disables items by numeric id across a menu tree.
 * createMenuItem fetches the text by key and passes it to parseCaption, which strips the ampersand
 * and sets the mnemonic.
 */
package ch.abacus.lib.util;

import ch.abacus.lib.util.report.JMenuItemEx;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;

public class MenuTools {
    public static JMenuItemEx createMenuItem(ActionListener actionListener, ImageIcon icon, int id, NlsMap map,
                                             String nlsKey) {
        return createMenuItem(actionListener, icon, id, map, nlsKey, null);
    }

    public static JMenuItemEx createMenuItem(ActionListener actionListener, ImageIcon icon, int id, NlsMap map,
                                             String nlsKey, KeyStroke keystroke) {
        JMenuItemEx result = new JMenuItemEx(id);
        result.setIcon(icon);
        result.setAccelerator(keystroke);
        parseCaption(result, map.getText(nlsKey));
        result.addActionListener(actionListener);

        return result;
    }

    public static void parseCaption(AbstractButton item, String caption) {
        int pos = caption.indexOf("&");
        // Resets the mnemonic first, so a reused button loses its old one when the new caption has
        // none.
        item.setMnemonic(0);
        // Only the first ampersand counts: "Save &As" gives text "Save As" with mnemonic 'A',
        // while a trailing one, as in "Go&", gives "Go" and no mnemonic.
        if (pos > -1) {
            if (pos < caption.length() - 1)
                item.setMnemonic(caption.charAt(pos + 1));
            if (pos == 0)
                item.setText(caption.substring(1));
            else if (pos < caption.length() - 1)
                item.setText(caption.substring(0, pos) + caption.substring(pos + 1));
            else
                item.setText(caption.substring(0, pos));
        } else
            item.setText(caption);
    }

    /**
     * Applies the same stripping rule as the button variant, but only returns the text and sets no
     * mnemonic.
     */
    public static String parseCaption(String caption) {
        int pos = caption.indexOf("&");
        if (pos > -1) {
            if (pos == 0)
                return caption.substring(1);
            else if (pos < caption.length() - 1)
                return caption.substring(0, pos) + caption.substring(pos + 1);
            else
                return caption.substring(0, pos);
        } else
            return caption;
    }

    public static void enableItem(MenuElement menu, int id, boolean enabled) {
        if (menu instanceof JMenuItemEx && ((JMenuItemEx) menu).getId() == id)
            ((JMenuItemEx) menu).setEnabled(enabled);

        // Recursion continues below a match, so every item with this id in any submenu is changed.
        MenuElement[] elements = menu.getSubElements();
        for (MenuElement element : elements)
            enableItem(element, id, enabled);
    }
}
