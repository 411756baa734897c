/*
 * Makes a panel behave like a hyperlink. The cursor becomes a hand when the mouse enters and
 * returns to the default when it leaves, but only while DisplayConfig.allowCursorChange is set. A
 * click opens, in the system browser, the address that Messages.getMessage returns for strings[0].
 * If that throws, the owning StatusDisplay shows the message for strings[1] instead. The static
 * block fills the strings table when the class is initialised, before any instance can receive
 * events.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * DESCRIPTION:
 * Manages mouse events on links
 */
class LinkMouseListener extends MouseAdapter {

    /**
     * Receives the fallback message when opening the browser fails; mouseClicked is its only user.
     */
    final StatusDisplay owner;
    /**
     * Only the cursor handlers use this panel; mouseClicked does not read it.
     */
    final javax.swing.JPanel panel;

    LinkMouseListener(StatusDisplay sd, javax.swing.JPanel panel){
        owner=sd;
        this.panel=panel;
    }

    /**update cursor*/
    @Override
    public void mouseEntered(MouseEvent arg0) {
        // This global flag is read on every event, so cursor changes can be turned off without
        // removing the listener; when it is false the cursor is left as it is.
        if(org.jpedal.display.DisplayConfig.allowCursorChange)
            panel.setCursor(new java.awt.Cursor(Cursor.HAND_CURSOR));
    }

    /**update cursor*/
    @Override
    public void mouseExited(MouseEvent arg0) {
        // Uses the same guard as mouseEntered, so while the flag stays off neither event touches
        // the cursor.
        if(org.jpedal.display.DisplayConfig.allowCursorChange)
            panel.setCursor(new java.awt.Cursor(Cursor.DEFAULT_CURSOR));

    }

    /**launch url in browser*/
    @Override
    public void mouseClicked(MouseEvent arg0) {
        // openURL receives whatever Messages.getMessage returns for strings[0].
        try {
            org.jpedal.utils.BrowserLauncher.openURL(org.jpedal.utils.Messages.getMessage(strings[0]));
        } catch (final Exception ex) {
            // Catching Exception covers any failure from the lookup or the launcher; the user sees
            // a message and nothing is rethrown.
            owner.showMessage(org.jpedal.utils.Messages.getMessage(strings[1]));
        }
    }

    /**
     * Index 0 is used for the link and index 1 for the failure message.
     */
    private static final String[] strings;

    //decodes the string table
    static {
        // table and target are the same array at first, so writes through target end up in strings
        // once it is assigned.
        String[] table = new String[2];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int next = -1;
        decode: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int done;
            if (length <= 1) {
                done = 0;
            } else {
                done = 1;
            }
            while (true) {
                if (done == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 87;
                                break;
                            case 1:
                                key = 42;
                                break;
                            case 2:
                                key = 57;
                                break;
                            case 3:
                                key = 116;
                                break;
                            default:
                                key = 74;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((end = end) != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    done = 1;
                    continue;
                }
                if ((end = end) <= pos) {
                    String value = new String(buffer).intern();
                    int last = end;
                    // The slot order comes from this switch: the first pass has current -1, takes
                    // the default branch, writes slot 0 and moves on to slot 1; case 0 writes slot
                    // 1, assigns strings and leaves the outer loop.
                    switch (current) {
                        case 0:
                            target[index] = value;
                            strings = table;
                            break decode;
                        default:
                            target[index] = value;
                            target = table;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue decode;
                    }
                }
                done = 0;
            }
        }
    }
}
