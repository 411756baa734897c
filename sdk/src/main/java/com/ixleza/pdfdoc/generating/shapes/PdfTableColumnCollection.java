package com.ixleza.pdfdoc.generating.shapes;

import java.util.ArrayList;

/**
 * The columns of a table, from the left.
 */
public class PdfTableColumnCollection extends ArrayList<PdfTableColumn> {
    private static final long serialVersionUID = 1L;

    /**
     * The columns laid out in a table of the given width: a column with a width keeps it, the columns
     * without one share the width that is left equally.
     */
    public PdfTableColumnCollection calculateColumnWidths(double tableWidth) {
        double fixed = 0;
        int shared = 0;
        for (PdfTableColumn column : this) {
            if (column.getWidth() > 0)
                fixed += column.getWidth();
            else
                shared++;
        }
        double share = shared == 0 ? 0 : Math.max(0, tableWidth - fixed) / shared;
        PdfTableColumnCollection result = new PdfTableColumnCollection();
        for (PdfTableColumn column : this) {
            result.add(column.getWidth() > 0 ? column
                    : new PdfTableColumn(column.getKey(), column.getDisplayText(), share));
        }
        return result;
    }

    /** The sum of the widths of the columns. */
    public double totalColumnWidths() {
        double total = 0;
        for (PdfTableColumn column : this)
            total += column.getWidth();
        return total;
    }
}
