/*
 * Runnable that sets the search status label from a looked-up message, the panel's result count
 * read at run time, a literal separator string and a second looked-up message.
 */
package org.jpedal.examples.viewer.gui.javafx;

import org.jpedal.utils.Messages;

/*
 * A runnable to set the status label text to what is needed
 */
class StatusLabelUpdater implements Runnable {

    /**
     * Indices 1 and 2 are message keys; index 0 is inserted as literal text right after the count
     * and is not looked up.
     */
    private static final String[] TEXT;

    // decode the string table
    static {
        final String[] strings = {"", "", ""};
        for (int n = 0; n < strings.length; n++) {
            final char[] chars = strings[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int key;
                // Each character is XORed with a key chosen by its index modulo 5, then the string
                // is interned and stored.
                switch (i % 5) {
                    case 0:
                        key = 5;
                        break;
                    case 1:
                        key = 121;
                        break;
                    case 2:
                        key = 48;
                        break;
                    case 3:
                        key = 76;
                        break;
                    default:
                        key = 57;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
        TEXT = strings;
    }

    final SearchPane searchPane;

    StatusLabelUpdater(final SearchPane searchPane) {
        super();
        this.searchPane = searchPane;
    }

    @Override
    public void run() {
        // The count is read when run executes, not when the updater is built, so an updater queued
        // late still shows the latest count.
        this.searchPane.optionsPanel.searchStatus.setText(Messages.getMessage(StatusLabelUpdater.TEXT[1])
                + ' '
                + SearchOptionsPanel.getResultCount(this.searchPane.optionsPanel)
                + StatusLabelUpdater.TEXT[0]
                + Messages.getMessage(StatusLabelUpdater.TEXT[2]));
    }
}
