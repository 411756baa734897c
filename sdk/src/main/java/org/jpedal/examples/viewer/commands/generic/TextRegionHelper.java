/*
 * Provides three helpers that read content from a rectangle on the current page through the
 * decoder's grouping object. getWordsInRegion returns each word with its coordinates,
 * getTextInRegion reads from a text-table map, and getTextFromRegionMap returns the rectangle's
 * plain text. Each helper strips markup unless keepMarkup is set. The parameters arrive as x1, x2,
 * y1, y2, but the grouping calls take them as x1, y1, x2, y2. A null result from the word or
 * rectangle call produces a dialog that lists the coordinates.
 */
package org.jpedal.examples.viewer.commands.generic;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jpedal.PdfDecoder2;
import org.jpedal.exception.PdfException;
import org.jpedal.examples.viewer.ActionBinder;
import org.jpedal.grouping.GroupingSettings;
import org.jpedal.gui.ViewerGui;
import org.jpedal.utils.Messages;
import org.jpedal.utils.TextStripper;

public class TextRegionHelper {
    private static final String[] strings;

    static {
        strings = new String[] {
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
    }

    // XOR-decodes a stored literal; the first character is always processed, even for empty input
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            ++i;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    protected static String getWordsInRegion(final PdfDecoder2 pdfDecoder2, final ActionBinder actionBinder, final ViewerGui gui, final boolean keepMarkup, final int x1, final int x2, final int y1, final int y2) throws PdfException {
        final String s = "";
        // This static setting is set again on every call and stays in effect afterwards. It is
        // cleared only when the page is rotated and the user picks the first option (index 0) in
        // the confirm dialog.
        GroupingSettings.applyRotation = true;
        if (pdfDecoder2.getPdfPageData().getRotation(actionBinder.getCurrentPage()) != 0 && gui.showConfirmDialog(Messages.getMessage(TextRegionHelper.strings[6]), Messages.getMessage(TextRegionHelper.strings[3]), 0) == 0) {
            GroupingSettings.applyRotation = false;
        }
        final List words = pdfDecoder2.getGroupingObject().extractWordList(x1, y1, x2, y2, actionBinder.getCurrentPage(), true, null);
        if (words == null) {
            gui.showMessageDialog(Messages.getMessage(TextRegionHelper.strings[5]) + TextRegionHelper.strings[2] + x1 + TextRegionHelper.strings[0] + y1 + TextRegionHelper.strings[1] + x2 + TextRegionHelper.strings[4] + y2);
        }
        if (words != null) {
            final StringBuilder sb = new StringBuilder();
            final Iterator<String> iterator = words.iterator();
            // entries come as the word followed by its four coordinates
            while (iterator.hasNext()) {
                String word = iterator.next();
                if (!keepMarkup) {
                    word = TextStripper.stripMarkupText(word, pdfDecoder2.isXmlExtraction());
                }
                // Coordinates are parsed as floats and cast to int, which truncates toward zero,
                // e.g. "12.7" becomes 12 and "-0.5" becomes 0, producing lines such as
                // "word,12,40,30,31".
                sb.append(word).append(',').append((int)Float.parseFloat(iterator.next())).append(',').append((int)Float.parseFloat(iterator.next())).append(',').append((int)Float.parseFloat(iterator.next())).append(',').append((int)Float.parseFloat(iterator.next())).append('\n');
            }
            if (sb.toString() != null) {
                return sb.toString();
            }
            return s;
        }
        else {
            return s;
        }
    }

    /**
     * keepMarkup selects between two argument sets for extractTextTable, whose last argument is 0
     * or 1. The text comes from the strings[13] entry, but only when the strings[12] key is
     * present, and otherwise the method returns "".
     */
    protected static String getTextInRegion(final ActionBinder actionBinder, final PdfDecoder2 pdfDecoder2, final boolean keepMarkup, final int x1, final int x2, final int y1, final int y2) throws PdfException {
        Map table;
        if (!keepMarkup) {
            table = pdfDecoder2.getGroupingObject().extractTextTable(x1, y1, x2, y2, actionBinder.getCurrentPage(), true, false, false, false, 0);
        }
        else {
            table = pdfDecoder2.getGroupingObject().extractTextTable(x1, y1, x2, y2, actionBinder.getCurrentPage(), false, true, true, false, 1);
        }
        if (table.get(TextRegionHelper.strings[12]) != null) {
            return (String) table.get(TextRegionHelper.strings[13]);
        }
        return "";
    }

    protected static String getTextFromRegionMap(final ActionBinder actionBinder, final PdfDecoder2 pdfDecoder2, final ViewerGui gui, final boolean keepMarkup, final int x1, final int x2, final int y1, final int y2) throws PdfException {
        // Unlike extractRegionText, this uses the rectangle exactly as given, without inflating it
        // or clamping it to the crop box.
        final String text = pdfDecoder2.getGroupingObject().extractTextInRectangle(x1, y1, x2, y2, actionBinder.getCurrentPage(), false, true);
        // A null result shows the coordinates and returns "", while an empty non-null result falls
        // through to the markup step.
        if (text == null) {
            gui.showMessageDialog(Messages.getMessage(TextRegionHelper.strings[11]) + TextRegionHelper.strings[9] + x1 + TextRegionHelper.strings[8] + y1 + TextRegionHelper.strings[10] + x2 + TextRegionHelper.strings[7] + y2);
            return "";
        }
        if (!keepMarkup) {
            return TextStripper.stripMarkup(text, pdfDecoder2.isXmlExtraction()).toString();
        }
        return text;
    }
}
