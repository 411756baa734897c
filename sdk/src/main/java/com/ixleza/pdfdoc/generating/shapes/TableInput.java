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
     * at); otherwise the row after it, which becomes the current one (the one before was placed).
     * Null when no row is left.
     */
    public Object getNextRow(boolean first) {
        if (!first)
            current++;
        return current < rows.size() ? rows.get(current) : null;
    }

    /** Whether a row is still to place: the current one, which a fill stopped at, or one after it. */
    public boolean getHasMoreRows() {
        return current < rows.size();
    }
}
