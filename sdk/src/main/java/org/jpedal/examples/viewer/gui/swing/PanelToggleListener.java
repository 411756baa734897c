/*
 * Mouse listener that shows or hides the search window's content panel when its toggle label is
 * clicked. The expanded field starts false and each click flips it: an expanded panel is hidden, a
 * collapsed one is shown, and the hint is reloaded from Messages. Entering and leaving the toggle
 * area switch the hand cursor when DisplayOptions.useHandCursor is set and rebuild the label
 * around the current hint. Press and release do nothing.
 */
package org.jpedal.examples.viewer.gui.swing;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import org.jpedal.display.DisplayOptions;
import org.jpedal.utils.Messages;

class PanelToggleListener implements MouseListener {

    final SearchWindow commonValues;
    /**
     * Starts false, so the first click shows the content panel.
     */
    boolean expanded = false;
    /**
     * Initial hint is the decoded fragment itself, while clicks replace it with text looked up
     * through Messages.
     */
    String hint =strings[0];

    PanelToggleListener(final SearchWindow commonValues) {

        this.commonValues=commonValues;
    }

    public void mouseEntered(final MouseEvent e) {

        if (DisplayOptions.useHandCursor) {
            commonValues.togglePanel.setCursor(new Cursor(Cursor.HAND_CURSOR));
        }
        // The hint appears twice, joined by '>', between fixed fragments.
        commonValues.toggleLabel.setText(strings[2]+hint+ '>'+hint+strings[1]);
    }

    public void mouseExited(final MouseEvent e) {

        if (DisplayOptions.useHandCursor)
            commonValues.togglePanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        // On exit the label is reduced to one fragment followed by the hint.
        commonValues.toggleLabel.setText(strings[9]+hint);
    }

    public void mouseClicked(final MouseEvent e) {

        if (expanded) {

            hint =Messages.getMessage(strings[8]);
            commonValues.toggleLabel.setText(strings[5]+hint+ '>'+hint+strings[4]);
            commonValues.contentPanel.setVisible(false);
        } else {

            hint =Messages.getMessage(strings[3]);
            commonValues.toggleLabel.setText(strings[6]+hint+ '>'+hint+strings[7]);
            commonValues.contentPanel.setVisible(true);

        }

        // Flipped after the update, so the next click takes the other branch.
        expanded = !expanded;
    }

    public void mousePressed(final MouseEvent e) {}

    public void mouseReleased(final MouseEvent e) {}

    /**
     * Ten label fragments and message keys, decoded once when the class is initialised.
     */
    private static final String[] strings = new String[]{ decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

    /** undoes the XOR with a repeating five-value key applied to the stored text */
    private static String decode(final String text) {
        final char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
