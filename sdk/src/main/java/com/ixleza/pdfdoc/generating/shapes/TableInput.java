package com.ixleza.pdfdoc.generating.shapes;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The rows a table is filled from. Tables continued on further pages share it: each fill starts
 * with the row the previous fill could not place.
 */
public class TableInput implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ArrayList<Object> rows = new ArrayList<Object>();
    private int current;

    public void addRows(Iterable<?> source) {
        for (Object row : source)
            rows.add(row);
    }

    /**
     * The row to place: with first, the current row (the first one, or the one the last fill stopped
     * at); otherwise the row after it, which becomes the current one.
     */
    public Object getNextRow(boolean first) {
        if (!first)
            current++;
        return rows.get(current);
    }

    /** Whether there is a row after the current one. */
    public boolean getHasMoreRows() {
        return current + 1 < rows.size();
    }
}
