/*
 * Holds SoftLink rows for a Swing table with three fixed columns. add appends a batch and
 * announces only the new rows, while clear empties the list and announces a full change. Every
 * method that touches the list locks the model, so a batch added from another thread cannot
 * interleave with a read of the rows.
 */
package ch.abacus.hotdog.lib.ui.subreport;

import ch.abacus.lib.util.report.preview.SoftLink;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Rows of the sub-report catalog: one link or attachment a row, with its page, its kind and its
 * description.
 */
public class PdfSubReportPanelTableModel extends AbstractTableModel {
    private static final String[] COLUMNS = {"Page", "Type", "Description"};
    private final List<SoftLink> links = new ArrayList<SoftLink>();

    public synchronized void add(List<SoftLink> newLinks) {
        int first = links.size();
        links.addAll(newLinks);
        // An empty batch fires nothing, because its range would run from first to first - 1. With
        // 3 rows and 2 new links, rows 3 to 4 are announced.
        if (!newLinks.isEmpty())
            fireTableRowsInserted(first, links.size() - 1);
    }

    public synchronized void clear() {
        links.clear();
        fireTableDataChanged();
    }

    public synchronized SoftLink getLinkFromRow(int row) {
        // A row outside the list, such as -1, gives null instead of an exception.
        return row < 0 || row >= links.size() ? null : links.get(row);
    }

    public synchronized int getRowCount() {
        return links.size();
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    public synchronized Object getValueAt(int row, int column) {
        SoftLink link = links.get(row);
        switch (column) {
            case 0:
                // A page of 0 or less shows as an empty cell.
                return link.getPage() > 0 ? String.valueOf(link.getPage()) : "";
            case 1:
                int type = link.getInternalLinkType();
                // A type outside the bounds of linkTypes shows as an empty cell, so it never
                // indexes out of range.
                return type >= 0 && type < SoftLink.linkTypes.length ? SoftLink.linkTypes[type] : "";
            default:
                return link.getDescription();
        }
    }
}
