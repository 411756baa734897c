/*
 * Draws the rows of a Swing tree that lists PDF signatures and the results of checking them. For a
 * node whose user object is a PdfSignatureCell, the row's part decides the text, which comes from
 * the cell's renderer labels, and the icon, which mostly comes from the signature's state. While
 * the container is validating and the signature is not yet validated, many parts show an animated
 * ProgressIcon instead. These icons are cached per signature name and row, and are marked done
 * once the real state can be drawn. Each ProgressIcon acts as its own image observer and repaints
 * only its node's bounds for every animation frame, until it is done.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.lib.util.report.sign.PdfCertificationLevel;
import ch.abacus.lib.util.report.sign.PdfSignatureInformation;
import ch.abacus.lib.util.report.sign.PdfSignatureVerificationContainer;
import ch.abacus.lib.util.report.sign.state.HashState;
import ch.abacus.lib.util.report.sign.state.ModificationState;
import ch.abacus.lib.util.system.OperatingSystem;

import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class PdfSignatureTextRenderer extends DefaultTreeCellRenderer implements TreeRendererInterface {
	
	private ImageIcon iconBlankSignature;
	private ImageIcon iconEmpty;
	
	private PdfSignatureVerificationContainer container;
	
	/**
	 * Key is the signature name plus "_" plus the row, for example "Sig1_3". Entries are added by
	 * getProgressIcon and never removed here, so marking one done only stops its animation.
	 */
	private Map<String, ProgressIcon> progressMap;
	
	protected final Object MUTEX = new Object();
	
	public PdfSignatureTextRenderer(PdfSignatureVerificationContainer container) {
		super();
		
		this.iconBlankSignature = ImageLoader.getImageIcon("blank_signature.png");
		this.iconEmpty = ImageLoader.getImageIcon("blank_16x16.gif");
		this.container = container;
		this.progressMap = new HashMap<String, ProgressIcon>();
	}
	
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		
		// The same component is reused for every cell, so the icon left from the previous row has
		// to be cleared first. Parts that set no icon rely on this.
		this.setIcon(null);
		
		// treePath is needed to build a ProgressIcon. When the row has no path, the node is left
		// with the plain text set by the superclass.
		TreePath treePath = tree.getPathForRow(row);
		
		this.setVerticalTextPosition(SwingConstants.CENTER);
		this.setVerticalAlignment(SwingConstants.CENTER);
		
		if (value instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) value).getUserObject() instanceof PdfSignatureCell && treePath != null) {
			PdfSignatureCell cell = (PdfSignatureCell)((DefaultMutableTreeNode) value).getUserObject();
			PdfSignatureInformation signature = cell.getInfo();
			
			// A signature in neither the signed list nor the blank list keeps the superclass text
			// and no icon.
			if (this.container.getSignatures().contains(signature)) {
				String boldText = cell.getRenderer().getBoldLabel();
				String detailText = cell.getRenderer().getDetailLabel();
				String furtherText = cell.getRenderer().getFurtherDetailLabel();
				
				switch (cell.getPart()) {
					case SignatureName: {
						setText(detailText);
						if (!cell.getInfo().isValidated() && this.container.isValidating()) {
							setIcon(getProgressIcon(signature, tree, row, treePath));
						}
						else {
							// A Modified document takes priority, so its icon replaces the
							// certificate state icon.
							setIcon(cell.getInfo().getSignatureState().getModificationState() == ModificationState.Modified ? ModificationState.Modified.getIcon() : cell.getInfo().getSignatureState().getCertificateState().getIcon());
							killProgressIcon(signature, tree, row);
						}
						break;
					}
					case Name: {
						setText(boldText, detailText, furtherText);
						setIcon(null);
						break;
					}
					case Reason: {
						setText(boldText, detailText, furtherText);
						setIcon(null);
						break;
					}
					case Location: {
						setText(boldText, detailText, furtherText);
						setIcon(null);
						break;
					}
					case Covering: {
						setText(boldText, detailText, furtherText);
						setIcon(null);
						break;
					}
					case Subject: {
						setText(boldText, detailText, furtherText);
						setIcon(null);
						break;
					}
					case CertificationLevel: {
						setText(boldText, detailText, furtherText);
						
						// The blue hash icon marks a document that is not certified. Any
						// certification level shows no icon.
						setIcon(this.container.getCertificationLevel() == PdfCertificationLevel.NotCertified ? HashState.Blue.getIcon() : null);
						break;
					}
					case Modification: {
						if (!cell.getInfo().isValidated() && this.container.isValidating()) {
							setIcon(getProgressIcon(signature, tree, row, treePath));
						}
						else {
							setIcon(cell.getInfo().getSignatureState().getModificationState().getIcon());
							killProgressIcon(signature, tree, row);
						}
						setText(boldText, detailText, furtherText);
						break;
					}
					case DateTSA: {
						setText(detailText);
						// A blank 16x16 icon keeps the space an icon would use, unlike the rows
						// that set null.
						setIcon(this.iconEmpty);
						break;
					}
					case Date: {
						// Date rows can span two lines, so the text and the icon are aligned to
						// the top rather than centred.
						this.setVerticalTextPosition(SwingConstants.TOP);
						this.setVerticalAlignment(SwingConstants.TOP);
						setText(boldText, detailText, furtherText);
						if (!cell.getInfo().isValidated() && this.container.isValidating()) {
							setIcon(getProgressIcon(signature, tree, row, treePath));
						}
						else {
							setIcon(cell.getInfo().getSignatureState().getTsaState().getIcon());
							killProgressIcon(signature, tree, row);
						}
						break;
					}
					case InvalidExpiration1:
					case InvalidExpiration2: {
						if (!cell.getInfo().isValidated() && this.container.isValidating()) {
							setIcon(getProgressIcon(signature, tree, row, treePath));
						}
						else {
							// A certificate that is ValidButWeak is shown with the blue hash icon
							// rather than its own icon. Every other state uses its own icon.
							switch (cell.getInfo().getSignatureState().getCertificateState()) {
								case ValidButWeak: {
									setIcon(HashState.Blue.getIcon());
									break;
								}
								default: {
									setIcon(cell.getInfo().getSignatureState().getCertificateState().getIcon());
									break;
								}
							}
							killProgressIcon(signature, tree, row);
						}
						setText(boldText, detailText, furtherText);
						break;
					}
					
					case Revision: {
						setText(boldText, detailText, furtherText);
						setIcon(null);
						break;
					}
					case Verification: {
						setText(boldText, detailText, furtherText);
						if (!cell.getInfo().isValidated() && this.container.isValidating()) {
							setIcon(getProgressIcon(signature, tree, row, treePath));
						}
						else {
							setIcon(null);
							killProgressIcon(signature, tree, row);
						}
						break;
					}
					case OCSP: {
						if (!cell.getInfo().isValidated() && this.container.isValidating()) {
							setIcon(getProgressIcon(signature, tree, row, treePath));
						}
						else {
							setIcon(cell.getInfo().getSignatureState().getOcspState().getIcon());
							killProgressIcon(signature, tree, row);
						}
						setText(boldText, detailText, furtherText);
						break;
					}
					case ChainIncomplete: {
						setText(boldText, detailText, furtherText);
						if (!cell.getInfo().isValidated() && this.container.isValidating()) {
							setIcon(getProgressIcon(signature, tree, row, treePath));
						}
						else {
							setIcon(HashState.Blue.getIcon());
							killProgressIcon(signature, tree, row);
						}
						break;
					}
					case HashDigest: {
						if (!cell.getInfo().isValidated() && this.container.isValidating()) {
							setIcon(getProgressIcon(signature, tree, row, treePath));
						}
						else {
							setIcon(cell.getInfo().getSignatureState().getHashState().getIcon());
							killProgressIcon(signature, tree, row);
						}
						setText(boldText, detailText, furtherText);
						break;
					}
					case ContainsJavascript: {
						if (!cell.getInfo().isValidated() && this.container.isValidating()) {
							setIcon(getProgressIcon(signature, tree, row, treePath));
						}
						else {
							if (this.container.containsJavascript()) {
								setIcon(HashState.Blue.getIcon());
							}
							else {
								setIcon(HashState.Green.getIcon());
							}
							killProgressIcon(signature, tree, row);
						}
						setText(boldText, detailText, furtherText);
						break;
					}
					case SubstitutedFonts: {
						if (!cell.getInfo().isValidated() && this.container.isValidating()) {
							setIcon(getProgressIcon(signature, tree, row, treePath));
						}
						else {
							if (this.container.containsSubstitutedFonts()) {
								setIcon(HashState.Blue.getIcon());
							}
							else {
								setIcon(HashState.Green.getIcon());
							}
							killProgressIcon(signature, tree, row);
						}
						setText(boldText, detailText, furtherText);
						break;
					}
					// Parts not handled above only get the detail label. Their icon stays null
					// because of the reset at the start.
					default: {
						setText(detailText);
						break;
					}
				}
			}
			else if (this.container.getBlankSignatures().contains(signature)) {
				setText(cell.getRenderer().getDetailLabel());
				setIcon(this.iconBlankSignature);
			}
			
			// Laying out again once the text and icon have changed lets the HTML label get its new
			// size.
			doLayout();
		}
		return this;
	}
	
	/**
	 * Marks every cached progress icon as done. Each one stops animating the next time imageUpdate
	 * returns false.
	 */
	public void killProgressIcons() {
		Iterator<ProgressIcon> iterator = this.progressMap.values().iterator();
		while (iterator.hasNext()) {
			ProgressIcon icon = iterator.next();
			icon.done();
		}
	}
	
	/**
	 * Reuses the icon for this signature and row so the animation is not restarted on every
	 * repaint, and creates one on first use.
	 */
	private ProgressIcon getProgressIcon(PdfSignatureInformation signature, JTree tree, int row, TreePath treePath) {
		ProgressIcon result = this.progressMap.get(signature.getSignatureName() + "_" + row);
		if (result == null) {
			result = new ProgressIcon(tree, treePath);
			this.progressMap.put(signature.getSignatureName() + "_" + row, result);
		}
		return result;
	}
	
	/**
	 * Only marks the icon as done. Its map entry stays, so a later getProgressIcon for the same
	 * key returns this finished icon.
	 */
	private void killProgressIcon(PdfSignatureInformation signature, JTree tree, int row) {
		ProgressIcon result = this.progressMap.get(signature.getSignatureName() + "_" + row);
		if (result != null)
			result.done();
	}
	
	/**
	 * Builds an HTML label: the bold key and the value in one row, plus a second row when further
	 * is not empty. A null value is shown as empty, but further must not be null because length()
	 * is called on it. Key and value are inserted as they are, so any markup in them is rendered.
	 */
	private void setText(String key, String value, String further) {
		if (further.length() == 0) {
			setText("<html><table cellspacing=0 cellpadding=0><tr><td nowrap><b>" + key + "</b>&nbsp;" + (value == null ? "" : value) + "</td></tr></table></html>");
		}
		else {
			setText("<html><table cellspacing=0 cellpadding=0><tr><td nowrap><b>" + key + "</b>&nbsp;" + (value == null ? "" : value) + "<br></td></tr>" + "<tr><td nowrap>" + further + "</td></tr></table></html>");
		}
	}
	
	/**
	 * An animated busy image tied to one tree node. Returning true from imageUpdate asks AWT for
	 * more frames, and returning false stops them.
	 */
	protected static class ProgressIcon extends ImageIcon implements ImageObserver {
		private JTree tree;
		private DefaultTreeModel model;
		private TreeNode node;
		private boolean done;
		private boolean notYetLoaded;
		
		public ProgressIcon(JTree tree, TreePath treePath) {
			super(ImageLoader.getAbsoluteImageUrl("progress_busy.gif"));
			this.tree = tree;
			this.model = (DefaultTreeModel) tree.getModel();
			this.node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
			// Registering itself as the observer routes every animation frame to imageUpdate
			// below.
			setImageObserver(this);
		}
		
		public void done() {
			this.done = true;
		}
		
		public boolean isNotYetLoaded() {
			return this.notYetLoaded;
		}
		
		/**
		 * For each new frame, the node's path is rebuilt from the model and only its bounds are
		 * repainted. On the Mac, the width is cut to 16 pixels so only the icon area is repainted.
		 * For a looping GIF, frames arrive with FRAMEBITS and without ALLBITS, so notYetLoaded
		 * stays true and updates continue until done() is called.
		 */
		public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
			try {
				if ((flags & (FRAMEBITS | ALLBITS)) != 0) {
					TreePath path = new TreePath(model.getPathToRoot(this.node));
					Rectangle rect = this.tree.getPathBounds(path);
					if (OperatingSystem.isMac() && rect != null)
						rect.width = 16;
					if (rect != null) {
						tree.repaint(rect);
					}
				}
				this.notYetLoaded = (flags & (ALLBITS | ABORT)) == 0;
				return (!done && notYetLoaded);
			}
			catch (RuntimeException rte) {
				// A runtime failure keeps the observer registered, so the animation continues on
				// the next frame.
				return true;
			}
		}
	}
}
