package ch.abacus.hotdog.lib.ui.search;

import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.lib.util.report.preview.PreviewSearchModelInterface;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class PdfSearchResultsCellRenderer extends JLabel implements TableCellRenderer {
	
	private Icon iconDocument = ImageLoader.getImageIcon("glp_new.png");
	private Icon iconBookmarks = ImageLoader.getImageIcon("hierarchy.gif");
	private Icon iconComments = ImageLoader.getImageIcon("comments.gif");
	private String[] text;

	public PdfSearchResultsCellRenderer() {
		super();
		setOpaque(true);
	}
	
	public void setSearchText(String[] text) {
		this.text = new String[text.length];
		for (int i = 0; i < text.length; i++) {
			this.text[i] = text[i].toLowerCase();
		}
	}

	public Component getTableCellRendererComponent(final JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		final PreviewSearchModelInterface model = (PreviewSearchModelInterface)table.getModel();
		String s;
		switch (column) {
			case 0:
				s = (String)value;
				switch (model.getPosition(row)) {
					case 0: // document
						setIcon(iconDocument);
						break;
					case 1: // bookmarks
						setIcon(iconBookmarks);
						break;
					case 2: // comments
						setIcon(iconComments);
						break;
				}
				setText(s);
				break;
			case 1:
				s = (String)value;
				String labelText = s;
				for (String aText : text) {
					int pos = labelText.toLowerCase().indexOf(aText);
					if (pos != -1) {
						String lb = labelText.substring(0, pos) + 
									"<font color=blue><b><u>" + labelText.substring(pos, pos + aText.length()) +"</u></b></font>";
						if (aText.length() + pos <= labelText.length()) {
							lb += labelText.substring(pos + aText.length());
						}
						labelText = lb;
					}
				}
				setIcon(null);
				setText("<html><table><tr><td nowrap>" + labelText + "</td></tr></table><html>");
				break;
		}
		if (isSelected) {
			setBackground(table.getSelectionBackground());
			setForeground(table.getSelectionForeground());
		} else {
			setBackground(table.getBackground());
			setForeground(table.getForeground());
		}
		return this;
	}
	
}
