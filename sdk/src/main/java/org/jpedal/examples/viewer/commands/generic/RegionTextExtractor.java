/*
 * Extracts the text under the highlighted rectangles on the viewer's current page and joins it
 * into one string, one line per rectangle. extractRegionText first checks the decoder's extraction
 * permission and then reads the highlighted areas. Each area is widened by inflateRect and turned
 * into corner coordinates, which are ordered and clamped to the page's crop box. The text in each
 * area is then pulled through the decoder's grouping object, with markup stripped from any
 * non-empty result. Messages and log text come from the strings table, which the static
 * initializer fills through decode.
 */
package org.jpedal.examples.viewer.commands.generic;

import org.jpedal.PdfDecoder2;
import org.jpedal.exception.PdfException;
import org.jpedal.examples.viewer.ActionBinder;
import org.jpedal.gui.ViewerGui;
import org.jpedal.objects.PageData;
import org.jpedal.utils.Messages;
import org.jpedal.utils.TextStripper;

public class RegionTextExtractor {
    private static final String[] strings;

    static {
        strings = new String[] { decode(""), decode(""), decode(""), decode("") };
    }

    // XOR-decodes a stored literal; the first character is always processed, even for empty input
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            final int key;
            // The key repeats every five characters and is chosen by the character's index modulo
            // 5.
            switch (i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            ++i;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * Returns "" when extraction is not allowed (after a dialog) or when the page has no
     * highlighted areas, and otherwise returns each area's text followed by CRLF, minus the final
     * CRLF.
     */
    public static String extractRegionText(final PdfDecoder2 pdfDecoder2, final ViewerGui gui, final ActionBinder actionBinder) {
        if (!pdfDecoder2.isExtractionAllowed()) {
            gui.showMessageDialog(RegionTextExtractor.strings[3]);
            return "";
        }
        final StringBuilder sb = new StringBuilder("");
        // Each row is read below as {x, y, width, height}, and the code needs at least four
        // entries per row.
        final int[][] areas = pdfDecoder2.getTextLines().getHighlightedAreas(actionBinder.getCurrentPage());
        if (areas == null) {
            return "";
        }
        // With more than one area, an area that yields no text is skipped silently, so the user
        // does not get one dialog per empty area.
        final boolean multipleAreas = areas.length > 1;
        final PageData pageData = pdfDecoder2.getPdfPageData();
        final int cropX = pageData.getCropBoxX(actionBinder.getCurrentPage());
        final int cropY = pageData.getCropBoxY(actionBinder.getCurrentPage());
        final int cropWidth = pageData.getCropBoxWidth(actionBinder.getCurrentPage());
        final int cropHeight = pageData.getCropBoxHeight(actionBinder.getCurrentPage());
        if (areas != null) {
            for (int i = 0; i != areas.length; i++) {
                // The inflated copy replaces the row, e.g. {10,20,100,50} becomes {9,17,102,56},
                // giving x1=9, x2=111, y1=73 and y2=17.
                areas[i] = inflateRect(areas[i]);
                int x1 = areas[i][0];
                int x2 = areas[i][0] + areas[i][2];
                // y1 is meant to be the top edge and y2 the bottom edge, and the swaps below
                // restore y1>=y2 and x1<=x2 when a width or height is negative.
                int y1 = areas[i][1] + areas[i][3];
                int y2 = areas[i][1];
                if (y1 < y2) {
                    final int swap = y2;
                    y2 = y1;
                    y1 = swap;
                }
                if (x1 > x2) {
                    final int swap = x2;
                    x2 = x1;
                    x1 = swap;
                }
                // keep the rectangle inside the crop box
                if (x1 < cropX) {
                    // Clamping example with cropX=0 and cropWidth=100: x2=111 becomes 100, while
                    // x1=9 stays as it is.
                    x1 = cropX;
                }
                if (x1 > cropX + cropWidth) {
                    x1 = cropX + cropWidth;
                }
                if (x2 < cropX) {
                    x2 = cropX;
                }
                if (x2 > cropX + cropWidth) {
                    x2 = cropX + cropWidth;
                }
                if (y1 < cropY) {
                    y1 = cropY;
                }
                if (y1 > cropY + cropHeight) {
                    y1 = cropY + cropHeight;
                }
                if (y2 < cropY) {
                    y2 = cropY;
                }
                if (y2 > cropY + cropHeight) {
                    y2 = cropY + cropHeight;
                }
                try {
                    // The grouping call takes left, top, right, bottom, which is why y1 (the
                    // larger value) comes before y2.
                    String text = pdfDecoder2.getGroupingObject().extractTextInRectangle(x1, y1, x2, y2, actionBinder.getCurrentPage(), false, true);
                    if (text == null || text.isEmpty()) {
                        // only a single selected area reports that no text was found
                        if (!multipleAreas) {
                            gui.showMessageDialog(Messages.getMessage(RegionTextExtractor.strings[2]));
                        }
                    }
                    else {
                        // Markup is only stripped from non-empty text, and the isXmlExtraction
                        // flag tells the stripper which form of markup to expect.
                        text = TextStripper.stripMarkup(text, pdfDecoder2.isXmlExtraction()).toString();
                    }
                    // An empty but non-null result still adds a bare CRLF line, while a null
                    // result adds nothing.
                    if (text != null) {
                        sb.append(text).append('\r').append('\n');
                    }
                }
                catch (PdfException ex) {
                    // A failing area is logged together with the file name, and the loop moves on
                    // to the next area.
                    System.err.println(RegionTextExtractor.strings[0] + ex.getMessage() + RegionTextExtractor.strings[1] + actionBinder.getFileName());
                    ex.printStackTrace();
                }
            }
        }
        // With one empty area the builder holds only "\r\n" (length 2), so the method returns ""
        // instead of an empty substring.
        if (sb.length() > 2) {
            return sb.substring(0, sb.length() - 2);
        }
        return "";
    }

    /**
     * Returns a new four-entry array that grows the box by 1 unit on each side horizontally (x-1,
     * width+2) and by 3 units on each side vertically (y-3, height+6).
     */
    public static int[] inflateRect(final int[] array) {
        return new int[] { array[0] - 1, array[1] - 3, array[2] + 2, array[3] + 6 };
    }
}
