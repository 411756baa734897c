/*
 * Holds the layout of one table row, which the table sets through package-private setters, and
 * draws the row's cell text. render looks up the table's font resource and its metrics, and places
 * the first baseline one ascent below the row's top. It then walks the columns from left to right,
 * wrapping each cell's text to the column width and drawing each line in black. Each following
 * line is drawn one table line height lower.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontMetrics;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A filled row of a PdfTable: a cell per column, its text in black, broken at line separators and wrapped at
 * the column's width (as the table counts the row's lines), each line a line height below the one before,
 * from the row's top (its location) inside the left padding.
 */
class TableRow {
    private final PdfTable table;
    private final double width;
    private final PdfFontManager fontManager;
    private String fontName;
    private double fontSize;
    private PdfTableColumnCollection columns;
    private Object[] rowData;
    private PdfTableBorderStyle borderStyle;
    private double borderWidth;
    private PdfColor borderColor;
    private double textPaddingLeft;
    private double textPaddingRight;
    /**
     * Read by the table's grid lines to place the line under the row.
     */
    private double height;
    /**
     * The top left corner of the row; render measures down from its y.
     */
    private PdfPoint location;

    TableRow(PdfTable table, double width, String fontName, double fontSize, PdfFontManager fontManager) {
        this.table = table;
        this.width = width;
        this.fontName = fontName;
        this.fontSize = fontSize;
        this.fontManager = fontManager;
    }

    void render(PdfPageRenderer renderer) {
        String resourceName = table.getResourceName(fontName);
        PdfFontMetrics metrics = fontManager.get(resourceName).getMetrics();
        PdfColor black = PdfColorFactory.fromGray(0.0);
        // Metrics are given per 1000 units of font size, so the ascent is scaled by fontSize /
        // 1000. An ascent of 800 at size 10 puts the baseline 8 points below the top.
        double baseline = location.getY() - metrics.getAscent() * fontSize / 1000.0;
        double left = location.getX();
        // Stops when either the columns or the values run out, or once the left edge has reached
        // the row's width. A column that starts inside the width is still drawn whole.
        for (int i = 0; i < columns.size() && i < rowData.length && left < location.getX() + width; i++) {
            double columnWidth = columns.get(i).getWidth();
            double y = baseline;
            // A null value becomes an empty string, which wrap turns into one empty line.
            String text = rowData[i] == null ? "" : rowData[i].toString();
            for (String line : wrap(text, columnWidth, metrics)) {
                // Empty lines draw nothing but still move y down, so blank lines in the text keep
                // their space.
                if (line.length() > 0)
                    renderer.getTextSurface().drawText(line, resourceName, fontSize, black,
                            new PdfPoint(left + textPaddingLeft, y));
                y -= table.getLineHeight();
            }
            left += columnWidth;
        }
    }

    /** The lines of the text: broken at line separators, each part filled up to the width. */
    private List<String> wrap(String text, double columnWidth, PdfFontMetrics metrics) {
        List<String> lines = new ArrayList<String>();
        // The limit -1 keeps trailing empty strings, so "a\n" gives "a" and "" and therefore two
        // lines. "\r\n" comes first in the pattern so that it splits only once.
        for (String part : text.split("\r\n|\r|\n", -1)) {
            int start = 0;
            while (start < part.length()) {
                // Every line takes at least one character, even one wider than the column, so the
                // loop always moves forward.
                int end = start + 1;
                // The line grows while the text up to and including the next character still fits.
                // With a width of 30 and characters 12 wide, two characters measure 24 and fit,
                // but three measure 36 and do not, so each line holds two.
                while (end < part.length()
                        && metrics.measureText(fontSize, part.substring(start, end + 1)).getX() <= columnWidth)
                    end++;
                lines.add(part.substring(start, end));
                start = end;
            }
            // An empty part adds nothing inside the while loop, so it is added here to keep the
            // blank line.
            if (part.length() == 0)
                lines.add(part);
        }
        return lines;
    }

    PdfTableColumnCollection getColumns() { return columns; }
    void setColumns(PdfTableColumnCollection value) { columns = value; }
    void setRowData(Object[] value) { rowData = value; }
    void setFontName(String value) { fontName = value; }
    void setFontSize(double value) { fontSize = value; }
    void setBorderStyle(PdfTableBorderStyle value) { borderStyle = value; }
    void setBorderWidth(double value) { borderWidth = value; }
    void setBorderColor(PdfColor value) { borderColor = value; }
    void setTextPaddingLeft(double value) { textPaddingLeft = value; }
    void setTextPaddingRight(double value) { textPaddingRight = value; }
    double getHeight() { return height; }
    void setHeight(double value) { height = value; }
    PdfPoint getLocation() { return location; }
    void setLocation(PdfPoint value) { location = value; }
}
