package ch.abacus.hotdog.lib.ui.thumbnail;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 *
 * TableCellRenderer for the thumbnail table in the preview module
 * of HOTDOG.
 *
 */
@SuppressWarnings("serial")
public class PdfThumbnailRenderer extends JPanel implements TableCellRenderer {

    /**
     * One panel and one label are reused to paint every cell.
     */
    private JLabel label = new JLabel();
    /**
     * Colors are read once here, so unselected cells keep them after a look-and-feel change.
     */
    protected Color textBackground = UIManager.getColor("Table.background");
	protected Color textForeground = UIManager.getColor("Table.foreground");

    /**
     * Creates the renderer with a centered label.
     */
    public PdfThumbnailRenderer(){
        super();
        super.setLayout(new FlowLayout(FlowLayout.CENTER));
        super.setOpaque(true);

        // The page number text sits centered below the icon.
        label.setHorizontalTextPosition(SwingConstants.CENTER);
        label.setVerticalTextPosition(SwingConstants.BOTTOM);

        super.add(label);
    }

    /**
     * Internal initializing method.
     * @param component Component to initialize.
     * @param table Table which contains the component
     * @param isSelected Is the component selected?
     * @param hasFocus Is the component currently focused?
     */
    private void initialize ( JComponent component, JTable table, boolean isSelected, boolean hasFocus ) {
        // A focused cell is painted like a selected one.
        if (isSelected || hasFocus) {
            component.setForeground(table.getSelectionForeground());
            component.setBackground(table.getSelectionBackground());
        }
        else {
            component.setForeground(textForeground);
            component.setBackground(textBackground);
        }
        component.setFont(table.getFont());
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
           initialize(this, table, isSelected, hasFocus);
           initialize(label, table, isSelected, hasFocus);

           // The value must be an Icon; the model always returns one. The text is the 1-based page
           // number, e.g. row 0 shows "1".
           label.setIcon((Icon) value);
           label.setText(String.valueOf(row + 1));
           return this;
    }
}
