/*
 * Mouse handler that shows or hides the search options pane on each click and swaps the options
 * label text to match. The expanded flag starts false, so the first click shows the pane and sets
 * the expanded label.
 */
package org.jpedal.examples.viewer.gui.javafx;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import org.jpedal.utils.Messages;

/*
 * Label handler to expand/contract options
 */
class ToggleLabelHandler implements EventHandler<MouseEvent> {

    /**
     * Tracks the pane's visibility only through this handler's own clicks; it is never read back
     * from the pane.
     */
    boolean expanded;
    final SearchOptionsPanel panel;
    /**
     * TEXT[0] is the label key used once expanded, and TEXT[1] the key used once collapsed.
     */
    private static final String[] TEXT;

    // decode the string table
    static {
        final String[] strings = {"", ""};
        for (int n = 0; n < strings.length; n++) {
            final char[] chars = strings[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int key;
                // Per-character XOR with five keys cycling by index modulo 5; each result is
                // interned.
                switch (i % 5) {
                    case 0:
                        key = 111;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 90;
                        break;
                    case 3:
                        key = 123;
                        break;
                    default:
                        key = 20;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
        TEXT = strings;
    }

    ToggleLabelHandler(final SearchOptionsPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void handle(final MouseEvent mouseEvent) {
        if (this.expanded) {
            this.panel.optionsLabel.setText(Messages.getMessage(ToggleLabelHandler.TEXT[1]));
            SearchOptionsPanel.getOptionsPane(this.panel).setVisible(false);
        } else {
            this.panel.optionsLabel.setText(Messages.getMessage(ToggleLabelHandler.TEXT[0]));
            SearchOptionsPanel.getOptionsPane(this.panel).setVisible(true);
        }
        // Flipped after the update, so the branch above acts on the state before the click.
        this.expanded = !this.expanded;
    }
}
