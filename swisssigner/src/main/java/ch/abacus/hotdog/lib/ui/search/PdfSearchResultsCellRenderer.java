/*
 * Renders both columns of the search results table with one shared label. Column 0 shows the
 * model's value with an icon chosen by the row's position. Column 1 shows the hit text as HTML,
 * with the first occurrence of each search term (compared in lower case) marked in blue, bold and
 * underlined. setSearchText must be called before column 1 is painted, because the terms come from
 * the array it fills.
 */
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
		// The terms are copied and lowercased so that matching against the lowercased cell text
		// ignores case, even for case-sensitive searches.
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
				// One flag per character; each term marks only its first occurrence, and
				// overlapping terms merge into one marked run.
				boolean[] marked = new boolean[s.length()];
				for (String aText : text) {
					int pos = labelText.toLowerCase().indexOf(aText);
					if (pos != -1) {
						for (int i = pos; i < pos + aText.length() && i < marked.length; i++) {
							marked[i] = true;
						}
					}
				}
				StringBuilder lb = new StringBuilder();
				for (int i = 0; i < s.length(); i++) {
					// Tags open at the start of each marked run and close at its end: for "Hello
					// World" with the term "world", positions 6 to 10 are marked, so only "World"
					// is wrapped.
					if (marked[i] && (i == 0 || !marked[i - 1])) {
						lb.append("<font color=blue><b><u>");
					}
					lb.append(escapeHtml(s.charAt(i)));
					if (marked[i] && (i == s.length() - 1 || !marked[i + 1])) {
						lb.append("</u></b></font>");
					}
				}
				labelText = lb.toString();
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

	private static String escapeHtml(char c) {
		switch (c) {
			case '<': return "&lt;";
			case '>': return "&gt;";
			case '&': return "&amp;";
			case '"': return "&quot;";
			default: return String.valueOf(c);
		}
	}
	
}
