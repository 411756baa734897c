/*
 * Builds the search status text for a page where results were found. When run, it writes two
 * looked-up messages, the panel's current result count and a page number into the search options
 * panel's status label. The page number is fixed when the updater is built, but the result count
 * is read only when run executes.
 */
package org.jpedal.examples.viewer.gui.javafx;

import org.jpedal.utils.Messages;

/*
 * Runnable to set the label for the current page
 */
class PageLabelUpdater implements Runnable {

    /**
     * Holds two message keys after the static block below transforms them: index 1 opens the
     * status text and index 0 comes just before the page number.
     */
    private static final String[] TEXT;

    // decode the string table
    static {
        final String[] strings = {"", ""};
        for (int n = 0; n < strings.length; n++) {
            final char[] chars = strings[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int key;
                // Each character is XORed with one of five keys chosen by its position modulo 5,
                // so positions 0, 5 and 10 share a key; the string is then interned and stored
                // back in place.
                switch (i % 5) {
                    case 0:
                        key = 127;
                        break;
                    case 1:
                        key = 74;
                        break;
                    case 2:
                        key = 119;
                        break;
                    case 3:
                        key = 6;
                        break;
                    default:
                        key = 73;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
        TEXT = strings;
    }

    /**
     * The page the label reports, captured once so a later run still shows this page.
     */
    final int pageNumber;
    final SearchPane searchPane;

    PageLabelUpdater(final SearchPane searchPane, final int pageNumber) {
        super();
        this.searchPane = searchPane;
        this.pageNumber = pageNumber;
    }

    @Override
    public void run() {
        // The text is message 1, a space, the count, a space, message 0, then the page number with
        // no separator between message 0 and the number.
        this.searchPane.optionsPanel.searchStatus.setText(Messages.getMessage(PageLabelUpdater.TEXT[1])
                + ' '
                + SearchOptionsPanel.getResultCount(this.searchPane.optionsPanel)
                + ' '
                + Messages.getMessage(PageLabelUpdater.TEXT[0])
                + this.pageNumber);
    }
}
