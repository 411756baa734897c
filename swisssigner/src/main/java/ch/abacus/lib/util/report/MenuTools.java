package ch.abacus.lib.util.report;

import ch.abacus.lib.util.NlsMap;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;

/**
 * Menu helper utils
 * </p>
 * Holds some nifty code to run around menus
 * </p>
 */

public class MenuTools {
    /**
     * Create an advanced menu item element
     * @param l the action event listener where the menu triggered commands should be done
     * @param icon the eventual icon
     * @param id the integer id of the provided menu item
     * @param nls the nls resources
     * @param nlsKey the nls key to get the description
     * @return the menu item
     */
    public static JMenuItemEx createMenuItem(ActionListener l, ImageIcon icon, int id,
                                             NlsMap nls, String nlsKey) {
        // Delegates with a null keystroke, so the item gets no accelerator.
        return createMenuItem(l,icon,id,nls,nlsKey,null);
    }

    /**
     * Create an advanced menu item element
     * @param l the action event listener where the menu triggered commands should be done
     * @param icon the eventual icon
     * @param id the integer id of the provided menu item
     * @param nls the nls resources
     * @param nlsKey the nls key to get the description
     * @param keystroke keystroke shortcut to use
     * @return the menu item
     */
    public static JMenuItemEx createMenuItem(ActionListener l, ImageIcon icon, int id,
                                           NlsMap nls, String nlsKey, KeyStroke keystroke) {
        JMenuItemEx result=new JMenuItemEx(id);
        result.setIcon(icon);
        result.setAccelerator(keystroke);
        // parseCaption calls indexOf on the caption, so the text found for nlsKey must not be
        // null.
        parseCaption(result,nls.getText(nlsKey));
        result.addActionListener(l);
        return result;
    }

    /**
     * Utility method to extract mnemnonics out => define the ampersand sign "&" before the mnemnonics letter
     * @param b the button to set the mnemnonics onto
     * @param caption the caption of the component
     */
    public static void parseCaption(AbstractButton b, String caption) {
        // Only the first '&' counts and later ones stay in the text. For example "&Save" gives
        // text "Save" with mnemonic 'S', and "Save&" gives "Save" with no letter.
        int pos=caption.indexOf("&");
        // Resets any earlier mnemonic first, so a reused button keeps no stale mnemonic when the
        // caption has no usable '&'.
        b.setMnemonic(0);
        if (pos>-1) {
            if (pos<caption.length()-1) b.setMnemonic(caption.charAt(pos+1));
            if (pos==0) b.setText(caption.substring(1));
            else if (pos<caption.length()-1) b.setText(caption.substring(0,pos)+caption.substring(pos+1));
            else b.setText(caption.substring(0,pos));
        } else {
            b.setText(caption);
        }
    }

    /**
     * En/Disable a menu item
     * @param menu the base menu element to browse the elements
     * @param id the id to search for
     * @param enabled whether the item(s) should be enabled
     */
    public static void enableItem(MenuElement menu, int id, boolean enabled){
        // Recurses through every submenu and sets every item carrying the id, not just the first
        // one found.
        if (menu instanceof JMenuItemEx) {
            if (((JMenuItemEx)menu).getId()==id) {
                ((JMenuItemEx)menu).setEnabled(enabled);
            }
        }
        MenuElement[] elements = menu.getSubElements();
        for (int i=0; i<elements.length; i++) {
          enableItem(elements[i],id,enabled);

        }
    }
}
