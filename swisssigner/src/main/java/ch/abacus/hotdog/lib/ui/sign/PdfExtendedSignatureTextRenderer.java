/*
 * Renders signature tree nodes. For the name row of a signature that is not blank, it returns
 * itself: a panel holding one delegate plus a label that shows a qualified icon when the signature
 * is Swiss-qualified or ElDiv-authorised. Every other row gets a second, standalone delegate. Both
 * delegates are configured on every call, so whichever one is returned is up to date.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.lib.util.report.sign.PdfSignatureInformation;
import ch.abacus.lib.util.report.sign.PdfSignatureVerificationContainer;
import ch.abacus.lib.util.report.sign.state.EldivState;
import ch.abacus.lib.util.report.sign.state.QualifiedState;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Extended Signature Text Renderer. Handles if a qualifiedSignature is present
 */
public class PdfExtendedSignatureTextRenderer extends JPanel implements TreeCellRenderer, TreeRendererInterface {

	/**
	 * Two delegates are needed because a Swing component has only one parent. qcDelegate is
	 * embedded in this panel, while delegate is returned on its own.
	 */
	private PdfSignatureTextRenderer qcDelegate, delegate;
	private JLabel qcLabel = new JLabel("");
	private PdfSignatureVerificationContainer container;
	private static final ImageIcon iconQualified = ImageLoader.getImageIcon("source_qualified.png");

	public PdfExtendedSignatureTextRenderer(PdfSignatureVerificationContainer container) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		setOpaque(false);
		this.container = container;
		qcDelegate = new PdfSignatureTextRenderer(container);
		delegate = new PdfSignatureTextRenderer(container);
		add(qcDelegate);
		add(qcLabel);
	}

	/**
	 * Forwards to both delegates, since either one may have shown progress icons.
	 */
	public void killProgressIcons() {
		qcDelegate.killProgressIcons();
		delegate.killProgressIcons();
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		qcDelegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		delegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		// The label is shared across rows, so its icon is cleared first. Otherwise a qualified
		// icon would leak onto the next row drawn.
		qcLabel.setIcon(null);
		if (value instanceof DefaultMutableTreeNode) {
			if (((DefaultMutableTreeNode) value).getUserObject() instanceof PdfSignatureCell) {
				PdfSignatureCell cell = (PdfSignatureCell) ((DefaultMutableTreeNode) value).getUserObject();
				PdfSignatureInformation signature = cell.getInfo();
				if (!container.getBlankSignatures().contains(signature)) {
					if (cell.getPart() == PdfSignatureCell.Part.SignatureName) {
						// Either condition sets the same icon. A signature that is both qualified
						// and authorised still shows one icon.
						if (cell.getInfo().getSignatureState().getQualifiedState() == QualifiedState.QualifiedSwiss) {
							qcLabel.setIcon(iconQualified); 
						}
						if (cell.getInfo().getSignatureState().getEldivState() == EldivState.ElDivAuthorised) {
							qcLabel.setIcon(iconQualified); 
						}
						doLayout();
						return this;
					}
				}
			}
		}
		delegate.doLayout();
		// The returned delegate's minimum size is set to its preferred size, computed after layout
		// for this row's content.
		delegate.setMinimumSize(delegate.getPreferredSize());
		return delegate;
	}
}
