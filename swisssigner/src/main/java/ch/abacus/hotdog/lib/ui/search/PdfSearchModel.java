/*
 * Holds the search hits behind the results table as a read-only, two-column Swing table model.
 * Rows are appended one at a time by addData and emptied by clear, and each change fires a full
 * data-changed event so the table repaints. Column 0 shows the page number for document hits,
 * nothing for bookmark and comment hits, and a localized warning label for the position-3 row.
 * Column 1 shows the hit text or, for that row, a localized too-many-results message. The per-row
 * accessors at the end hand page, position and locator to the panel's click handler and to the
 * cell renderer.
 */
package ch.abacus.hotdog.lib.ui.search;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.preview.PreviewSearchItem;
import ch.abacus.lib.util.report.preview.PreviewSearchModelInterface;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class PdfSearchModel extends AbstractTableModel implements PreviewSearchModelInterface {
	
	private ArrayList<PreviewSearchItem> list = new ArrayList<PreviewSearchItem>();
	private NlsMap nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.PreviewSearchPane);
	
	public PdfSearchModel() {}
	
	public void clear() {
		list.clear();
		fireTableDataChanged();
	}
	
	public void addData(PreviewSearchItem data) {
		list.add(data);
		fireTableDataChanged();
	}

	public int getColumnCount() {
		return 2;	
	}

	public int getRowCount() {
		return list.size();
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
	
	@SuppressWarnings("unchecked")
    public Class getColumnClass(int columnIndex) {
		return String.class;
	}

	/**
	 * Left empty because the model is read-only, as isCellEditable reports.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		PreviewSearchItem searchItem = list.get(rowIndex);
		switch (columnIndex) {
			case 0:
				String text = "";
				// position: 0 document, 1 bookmarks, 2 comments, 3 warning
				switch (searchItem.getPosition()) {
					case 0:
						text = String.valueOf(searchItem.getPage());
						break;
					case 1:
						text = "";
						break;
					case 2:
						text = "";
						break;
					case 3:
						text = nlsMap.getText("warning");
						break;
				}
				return text;
			case 1:
				switch (searchItem.getPosition()) {
					case 3:
						return nlsMap.getText("too many results");
					default:
						return searchItem.getText();
				}
		}
		return "";
	}

	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
			case 0:
				return nlsMap.getText("column page");
			case 1:
				return nlsMap.getText("column text");
		}
		return "";
	}
	
	public int getSelectedPage(int row) {
		return list.get(row).getPage();
	}

	public int getPosition(int row) {
		return list.get(row).getPosition();
	}
	
	public Object getSelectedLocator(int row) {
		return list.get(row).getLocator();
	}

}
