// Stand-in for org.jpedal.grouping.PdfGrouping of the PDF viewer library (outside code that no registry serves):
// text of a page by area and search, with the text and its positions from Apache PDFBox.
package org.jpedal.grouping;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.jpedal.exception.PdfException;
import org.jpedal.objects.PdfData;
import org.jpedal.objects.PdfPageData;

/** Coordinates are PDF units from the crop box's lower-left corner with y upwards; an area is given by its top-left (x1, y1) and bottom-right (x2, y2) corners. */
public class PdfGrouping {
    private final PdfData data;
    private final StringBuilder text = new StringBuilder();
    /** box of each character of text: x, y, w, h (null for the breaks between runs) */
    private final List<float[]> boxes = new ArrayList<float[]>();

    public PdfGrouping(PdfData rawList, PdfPageData pageData, boolean enabled) {
        data = rawList;
    }

    private void load() throws PdfException {
        if (!boxes.isEmpty() || data.document == null)
            return;
        final float height = data.document.getPage(data.page - 1).getCropBox().getHeight();
        try {
            final PDFTextStripper stripper = new PDFTextStripper() {
                @Override
                protected void writeString(String string, List<TextPosition> positions) {
                    for (TextPosition p : positions) {
                        text.append(p.getUnicode().charAt(0));
                        boxes.add(new float[] { p.getXDirAdj(), height - p.getYDirAdj(), p.getWidthDirAdj(), p.getHeightDir() });
                    }
                    text.append('\n');
                    boxes.add(null);
                }
            };
            stripper.setSortByPosition(true);
            stripper.setStartPage(data.page);
            stripper.setEndPage(data.page);
            stripper.getText(data.document);
        } catch (IOException e) {
            throw new PdfException(e.getMessage());
        }
    }

    private boolean inside(int index, int x1, int y1, int x2, int y2) {
        final float[] b = boxes.get(index);
        if (b == null)
            return false;
        final float cx = b[0] + b[2] / 2, cy = b[1] + b[3] / 2;
        return cx >= Math.min(x1, x2) && cx <= Math.max(x1, x2) && cy >= Math.min(y1, y2) && cy <= Math.max(y1, y2);
    }

    /** the text inside the area, lines separated by new lines; null if there is none */
    public String extractTextInRectangle(int x1, int y1, int x2, int y2, int page, boolean estimateParagraphs, boolean breakFragments) throws PdfException {
        load();
        final StringBuilder sb = new StringBuilder();
        boolean lineHasText = false;
        for (int c = 0; c < boxes.size(); c++) {
            if (boxes.get(c) == null) {
                if (lineHasText)
                    sb.append('\n');
                lineHasText = false;
            } else if (inside(c, x1, y1, x2, y2)) {
                sb.append(text.charAt(c));
                lineHasText = true;
            }
        }
        final String result = sb.toString().trim();
        return result.isEmpty() ? null : result;
    }

    /** words inside the area, each followed by its x1, y1, x2, y2; null if there are none */
    public List<String> extractWordList(int x1, int y1, int x2, int y2, int page, boolean breakFragments, String punctuation) throws PdfException {
        load();
        final List<String> words = new ArrayList<String>();
        int start = -1;
        for (int c = 0; c <= boxes.size(); c++) {
            final boolean letter = c < boxes.size() && inside(c, x1, y1, x2, y2) && !Character.isWhitespace(text.charAt(c));
            if (letter && start < 0)
                start = c;
            else if (!letter && start >= 0) {
                final float[] first = boxes.get(start), last = boxes.get(c - 1);
                words.add(text.substring(start, c));
                words.add(Float.toString(first[0]));
                words.add(Float.toString(Math.max(first[1] + first[3], last[1] + last[3])));
                words.add(Float.toString(last[0] + last[2]));
                words.add(Float.toString(Math.min(first[1], last[1])));
                start = -1;
            }
        }
        return words.isEmpty() ? null : words;
    }

    /** the text inside the area under the key "content" */
    public Map<String, String> extractTextTable(int x1, int y1, int x2, int y2, int page, boolean a, boolean b, boolean c, boolean d, int mode) throws PdfException {
        final Map<String, String> table = new HashMap<String, String>();
        final String content = extractTextInRectangle(x1, y1, x2, y2, page, false, true);
        if (content != null)
            table.put("content", content);
        return table;
    }

    /**
     * The areas {x, y, w, h} where a term stands on the page. searchType bits: 1 whole words, 2 case sensitive.
     */
    public List<int[]> findText(String term, int searchType) throws PdfException {
        load();
        final List<int[]> found = new ArrayList<int[]>();
        if (term == null || term.isEmpty())
            return found;
        final boolean caseSensitive = (searchType & 2) == 2, wholeWords = (searchType & 1) == 1;
        final String page = caseSensitive ? text.toString() : text.toString().toLowerCase(Locale.ROOT);
        final String wanted = caseSensitive ? term : term.toLowerCase(Locale.ROOT);
        for (int at = page.indexOf(wanted); at >= 0; at = page.indexOf(wanted, at + 1)) {
            final int end = at + wanted.length();
            if (wholeWords && ((at > 0 && Character.isLetterOrDigit(page.charAt(at - 1))) || (end < page.length() && Character.isLetterOrDigit(page.charAt(end)))))
                continue;
            float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
            for (int c = at; c < end; c++) {
                final float[] b = boxes.get(c);
                if (b == null)
                    continue;
                minX = Math.min(minX, b[0]);
                minY = Math.min(minY, b[1]);
                maxX = Math.max(maxX, b[0] + b[2]);
                maxY = Math.max(maxY, b[1] + b[3]);
            }
            found.add(new int[] { (int) minX, (int) minY, (int) Math.ceil(maxX - minX), (int) Math.ceil(maxY - minY) });
        }
        return found;
    }
}
