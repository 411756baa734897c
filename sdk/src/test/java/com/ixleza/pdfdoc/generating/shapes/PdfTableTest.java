package com.ixleza.pdfdoc.generating.shapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/**
 * The table: PdfTable.fill lays out a header row and the rows of its input one under another from the
 * top of its bounds, and stops at the first row that would cross the bottom. Rendering the rows stops before
 * (PdfPageRenderer, the base of every page renderer, throws when its class loads); the rows' heights are
 * larger than their text needs, as the table's line break pattern is a blank hidden string.
 */
public class PdfTableTest {
    @Test
    public void fillLaysOutRowsDownToTheBottomOfTheBounds() {
        PdfTable table = new PdfTable(new PdfBounds(50, 100, 400, 600), "Helvetica", 10);
        table.getColumns().add(new PdfTableColumn("name", "Name"));
        table.getColumns().add(new PdfTableColumn("size", "Size", 80));
        List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < 100; i++) {
            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put("name", "file" + i);
            row.put("size", i);
            rows.add(row);
        }
        table.addRows(rows);
        table.fill(new PdfFontManager());

        List<TableRow> filled = table._filledRows;
        assertTrue(filled.size() > 2 && filled.size() < 101);
        assertTrue(table.getHasMoreRows());
        assertEquals(700, filled.get(0).getLocation().getY(), 1e-9);
        double height = 0;
        for (int i = 0; i < filled.size(); i++) {
            if (i > 0)
                assertEquals(filled.get(i - 1).getLocation().getY() - filled.get(i - 1).getHeight(),
                        filled.get(i).getLocation().getY(), 1e-9);
            assertEquals(320, filled.get(i).getColumns().get(0).getWidth(), 1e-9);
            height += filled.get(i).getHeight();
        }
        assertEquals(height, table.getActualHeight(), 1e-9);
        assertTrue(height <= 600);
    }

    static PdfTable twoRows(double height) {
        PdfTable table = new PdfTable(new PdfBounds(0, 0, 400, height), "Helvetica", 10);
        table.getColumns().add(new PdfTableColumn("name", "Name"));
        table.setShowColumnHeadingRow(false);
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("name", "a");
        table.addRows(Arrays.asList(row, row));
        return table;
    }

    /** A cell without a value is laid out empty, as TableRow draws it. */
    @Test
    public void aNullCellIsAnEmptyCell() {
        PdfTable table = twoRows(600);
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("name", null);
        table.addRows(Arrays.asList(row));
        table.fill(new PdfFontManager());
        assertEquals(3, table._filledRows.size());
    }

    @Test
    public void theRowAFillStopsAtIsPlacedByTheContinuedTable() {
        PdfTable all = twoRows(600);
        all.fill(new PdfFontManager());
        assertEquals(2, all._filledRows.size());
        assertFalse(all.getHasMoreRows());

        PdfTable first = twoRows(all._filledRows.get(0).getHeight() * 1.5);
        first.fill(new PdfFontManager());
        assertEquals(1, first._filledRows.size());
        assertTrue(first.getHasMoreRows());
        PdfTable next = new PdfTable(first);
        next.fill(new PdfFontManager());
        assertEquals(1, next._filledRows.size());
        assertFalse(next.getHasMoreRows());
    }

    @Test
    public void standardFontsMeasureTheWindows1252Glyphs() throws Exception {
        PdfFontManager fonts = new PdfFontManager();
        fonts.addFromFontName("Helvetica");
        assertEquals(6.672, fonts.get("Helvetica").getMetrics().measureText(12, "\u20ac").getX(), 1e-9);
        assertEquals(12, fonts.get("Helvetica").getMetrics().measureText(12, "\u2014").getX(), 1e-9);
    }
}
