/*
 * Decides whether a selection action may go ahead, based on the incoming array, whether a file is
 * open and the decoder's display mode. allowSelection changes the result only when the array is
 * null. In that case it shows a dialog if no file is open or the display mode is not 1. Otherwise
 * it returns true and sets the global ParserOptions.useAlternateFont flag.
 */
package org.jpedal.examples.viewer.commands.generic;

import org.jpedal.PdfDecoder2;
import org.jpedal.gui.ViewerGui;
import org.jpedal.parser.ParserOptions;
import org.jpedal.utils.Messages;

public class SelectionValidator {
    private static final String[] strings;

    static {
        strings = new String[] { decode(""), decode("") };
    }

    // XOR-decodes a stored literal; the first character is always processed, even for empty input
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            ++i;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * When array is non-null, the incoming allowed value is returned unchanged and no dialog is
     * shown.
     */
    public static boolean allowSelection(final Object[] array, final ViewerGui gui, final PdfDecoder2 pdfDecoder2, boolean allowed) {
        if (array == null) {
            if (!pdfDecoder2.isFileOpen()) {
                // This message is shown as stored, while the display-mode message below goes
                // through Messages.getMessage first.
                gui.showMessageDialog(SelectionValidator.strings[0]);
            }
            else if (pdfDecoder2.getDisplayMode() != 1) {
                gui.showMessageDialog(Messages.getMessage(SelectionValidator.strings[1]));
            }
            else {
                allowed = true;
                // This is a static flag, so it affects all later parsing, and nothing here resets
                // it.
                ParserOptions.useAlternateFont = true;
            }
        }
        return allowed;
    }
}
