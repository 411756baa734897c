/*
 * A tree cell renderer that unwraps tree nodes, draws real layers with one shared check box, and
 * hands everything else to the default label rendering.
 */
package ch.abacus.hotdog.lib.ui.layer;

import ch.abacus.lib.util.report.pdf.PdfLayerInterface;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows a layer as a check box that tells whether it is visible; other nodes as plain labels.
 */
public class PdfLayerRenderer extends DefaultTreeCellRenderer {
	/**
	 * One check box serves every layer row, so each call must reset its text, selection and
	 * enabled state.
	 */
	private final JCheckBox checkBox = new JCheckBox();

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// Other values, such as non-node objects, are rendered as given.
		Object userObject = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
		if (userObject instanceof PdfLayerInterface) {
			PdfLayerInterface layer = (PdfLayerInterface) userObject;
			if (layer.isLayer()) {
				checkBox.setText(layer.getName());
				checkBox.setSelected(layer.isVisible());
				checkBox.setEnabled(!layer.isLocked());
				// Not opaque, so the tree's background shows behind the check box.
				checkBox.setOpaque(false);
				return checkBox;
			}
			// A non-layer entry is labelled with its name rather than its toString.
			return super.getTreeCellRendererComponent(tree, layer.getName(), selected, expanded, leaf, row, hasFocus);
		}
		return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
	}
}
