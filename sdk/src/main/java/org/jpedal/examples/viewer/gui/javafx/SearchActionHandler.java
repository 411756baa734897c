/*
 * Handles the search button. When no search is running, it packs the option checkboxes into a bit
 * mask, turns the typed text into terms and starts a search on the panel. When a search is
 * running, it flags a stop and resets the button label. Every value is written to fields of the
 * shared SearchOptionsPanel, so they must all be set before startSearch is called. In both cases
 * focus then returns to the display pane.
 */
package org.jpedal.examples.viewer.gui.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.jpedal.examples.viewer.gui.JavaFxGUI;
import org.jpedal.utils.Messages;

// Action handler to handle interactions with the search
class SearchActionHandler implements EventHandler<ActionEvent> {

    final SearchOptionsPanel panel;
    /**
     * Message key for the button label restored after stopping; the static block at the end sets
     * it.
     */
    private static final String TEXT;

    SearchActionHandler(final SearchOptionsPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void handle(final ActionEvent actionEvent) {
        if (!this.panel.searching) {
            try {
                this.panel.searchType = 0;
                if (SearchOptionsPanel.getWholeWordsBox(this.panel).isSelected()) {
                    this.panel.searchType |= 0x1;
                }
                if (SearchOptionsPanel.getCaseSensitiveBox(this.panel).isSelected()) {
                    this.panel.searchType |= 0x2;
                }
                if (SearchOptionsPanel.getMultiLineBox(this.panel).isSelected()) {
                    this.panel.searchType |= 0x8;
                }
                if (SearchOptionsPanel.getHighlightAllBox(this.panel).isSelected()) {
                    this.panel.searchType |= 0x10;
                }
                if (SearchOptionsPanel.getRegexBox(this.panel).isSelected()) {
                    this.panel.searchType |= 0x20;
                }
                if (SearchOptionsPanel.getWildcardBox(this.panel).isSelected()) {
                    this.panel.searchType |= 0x40;
                }
                // Leading and trailing spaces are trimmed before either mode uses the text.
                final String text = this.panel.searchText.getText().trim();
                // Compares by reference with the first item of the mode box: that mode keeps the
                // whole text as one term, and any other mode splits it.
                if (SearchOptionsPanel.getSearchModeBox(this.panel).getValue() == SearchOptionsPanel.getSearchModeBox(this.panel).getItems().get(0)) {
                    this.panel.searchTerms = new String[]{text};
                } else {
                    // Splits at each single space, so a run of spaces yields empty terms; for
                    // example, "a  b" gives a, an empty term, then b.
                    this.panel.searchTerms = text.split(" ");
                    for (int i = 0; i < this.panel.searchTerms.length; ++i) {
                        this.panel.searchTerms[i] = this.panel.searchTerms[i].trim();
                    }
                }

                // When the single-page box is unchecked, every page is searched.
                this.panel.searchAllPages = !SearchOptionsPanel.getSinglePageBox(this.panel).isSelected();
                SearchOptionsPanel.startSearch(this.panel);
            } catch (final Exception ex) {
                // The exception is printed, not rethrown, so focus is still requested afterwards.
                ex.printStackTrace();
            }

        } else {
            // The stop is signalled through panel flags, and searching is cleared at once so the
            // next click starts a new search.
            this.panel.stopRequested = true;
            this.panel.searching = false;
            this.panel.searchButton.setText(
                    Messages.getMessage(SearchActionHandler.TEXT));
        }
        ((JavaFxGUI) this.panel.gui).getDisplayPane().requestFocus();
    }

    // decode the string
    static {
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            // Same per-character XOR with five keys cycling by index modulo 5, applied to a single
            // string and interned.
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        TEXT = new String(chars).intern();
    }
}
