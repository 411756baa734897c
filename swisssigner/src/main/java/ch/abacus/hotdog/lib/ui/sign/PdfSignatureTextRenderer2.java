/*
 * Renders each row of a signature verification tree as one horizontal panel of three labels: a
 * title with a status or progress icon, a value, and a qualification icon. The same panel is
 * reused for every cell. The three inner DefaultTreeCellRenderers first pick up Swing's default
 * selection and focus styling, then are cleared and refilled according to which part of a
 * signature the node's PdfSignatureCell holds. While the container reports that validation is
 * running, rows show an animated progress icon. Once validation stops, the icon from the
 * signature's verification state replaces it and the progress icon is told to stop animating.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.hotdog.lib.sign.SigningUtilities;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.sign.PdfSignatureInformation;
import ch.abacus.lib.util.report.sign.PdfSignatureVerificationContainer;
import ch.abacus.lib.util.report.sign.state.EldivState;
import ch.abacus.lib.util.report.sign.state.HashState;
import ch.abacus.lib.util.report.sign.state.ModificationState;
import ch.abacus.lib.util.report.sign.state.QualifiedState;
import ch.abacus.lib.util.system.OperatingSystem;

import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class PdfSignatureTextRenderer2 extends JPanel implements TreeCellRenderer, TreeRendererInterface
{
	/**
	 * Left-most label: the localized caption or signature name plus the status, progress or
	 * blank-signature icon.
	 */
	private DefaultTreeCellRenderer labelTitle;
	/**
	 * Middle label holding the value text; setText puts an empty string here instead of null.
	 */
	private DefaultTreeCellRenderer labelValue;
	/**
	 * Right-most label, used only for the qualified icon on SignatureName rows.
	 */
	private DefaultTreeCellRenderer labelQualified;
	private NlsMap nlsMap;
	private NlsMap nlsMapFilingForm;
	private ImageIcon iconBlankSignature = ImageLoader.getImageIcon("blank_signature.png");
	private PdfSignatureVerificationContainer container;
	/**
	 * Animated icons keyed by signature name + "_" + row, for example "Sig1_3"; entries are
	 * replaced but never removed.
	 */
	private Map<String, ProgressIcon> progressMap = new HashMap<String, ProgressIcon>();
	private ImageIcon iconQualified = ImageLoader.getImageIcon("source_qualified.png");
	/**
	 * Per-signature cache of display names, so the name lookup runs once per
	 * PdfSignatureInformation rather than on every repaint; keys match by that type's equals and
	 * hashCode.
	 */
	private Map<PdfSignatureInformation, String> signatureNames = new HashMap<PdfSignatureInformation, String>();

	public PdfSignatureTextRenderer2(NlsMap nlsMap, PdfSignatureVerificationContainer container)
	{
		this.nlsMap = nlsMap;
		this.container = container;
		this.nlsMapFilingForm = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.FilingForm);
		this.labelTitle = new DefaultTreeCellRenderer();
		this.labelValue = new DefaultTreeCellRenderer();
		this.labelQualified = new DefaultTreeCellRenderer();
		// X_AXIS places the labels left to right in the order they are added below.
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(labelTitle);
		add(labelValue);
		add(labelQualified);
	}

	/**
	 * Returns the cached display name, computing and storing it on first use; a RuntimeException
	 * from the lookup is caught so the row still renders.
	 */
	private String renderName(PdfSignatureInformation sigInfo, String defaultString)
	{
		String content = signatureNames.get(sigInfo);
		if (content == null)
		{
			try
			{
				content = SigningUtilities.getTreeRenderName(sigInfo, defaultString);
				signatureNames.put(sigInfo, content);
			}
			catch(final RuntimeException rte)
			{
				signatureNames.put(sigInfo, content);
			}
		}
		return content;
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// Each inner renderer is configured with the real cell state first so it takes the
		// selection colours and fonts, then the text and icons it set are wiped below.
		labelTitle.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		labelValue.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		labelQualified.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		labelTitle.setIcon(null);
		labelValue.setIcon(null);
		labelValue.setText("");
		labelTitle.setText("");

		labelQualified.setIcon(null);
		labelQualified.setText("");
		// Used both as a guard (rows without a path are left blank) and to tie progress icons to
		// the node now shown at this row.
		TreePath treePath = tree.getPathForRow(row);
		if (value instanceof DefaultMutableTreeNode)
		{
			if (((DefaultMutableTreeNode) value).getUserObject() instanceof PdfSignatureCell && treePath != null)
			{
				PdfSignatureCell cell = (PdfSignatureCell) ((DefaultMutableTreeNode) value).getUserObject();
				PdfSignatureInformation signature = cell.getInfo();
				// A signature cell is drawn only if its info is in the container's signatures or
				// blank signatures; otherwise the row keeps the cleared, empty labels.
				if (container.getSignatures().contains(signature))
				{
					switch (cell.getPart())
					{
						case SignatureName:
							setText(renderName(cell.getInfo(), cell.getInfo().getSignatureName()), "");
							if(container.isValidating())
							{
								labelTitle.setIcon(getProgressIcon(signature, tree, row, treePath));
							}
							else
							{
								// A modified document takes precedence: its icon is shown instead
								// of the certificate state icon.
								labelTitle.setIcon(cell.getInfo().getSignatureState().getModificationState() == ModificationState.Modified ? ModificationState.Modified
										.getIcon() : cell.getInfo().getSignatureState().getCertificateState().getIcon());
								killProgressIcon(signature, tree, row);
							}
							// Either Swiss qualification or ElDiv authorisation yields the same
							// qualified icon; both checks set the same label.
							if (cell.getInfo().getSignatureState().getQualifiedState() == QualifiedState.QualifiedSwiss)
								labelQualified.setIcon(iconQualified);
							if(cell.getInfo().getSignatureState().getEldivState() == EldivState.ElDivAuthorised)
								labelQualified.setIcon(iconQualified);

							break;
						case Reason:
							setText(nlsMap.getText("reason"), cell.getInfo().getReason());
							labelTitle.setIcon(null);
							break;
						case Location:
							setText(nlsMap.getText("location"), cell.getInfo().getLocation());
							labelTitle.setIcon(null);
							break;
						case Subject:
							setText(nlsMap.getText("info"), cell.getInfo().getSubject());
							labelTitle.setIcon(null);
							break;
						case Modification:
							String modificationText;
							if (cell.getInfo().getSignatureState().getModificationState() != ModificationState.Ok)
								modificationText = nlsMapFilingForm.getText("certificate viewer document is modified");
							else
								modificationText = nlsMapFilingForm.getText("certificate viewer document is not modified");
							if(container.isValidating())
							{
								labelTitle.setIcon(getProgressIcon(signature, tree, row, treePath));
							}
							else
							{
								labelTitle.setIcon(cell.getInfo().getSignatureState().getModificationState().getIcon());
								killProgressIcon(signature, tree, row);
							}
							setText(nlsMapFilingForm.getText("certificate viewer modification info"), modificationText);
							break;
						case Date:
							String dateString = SignatureRenderer.getCalendarString(cell.getInfo().getDate());
							if (cell.getInfo().getPkcs7().getTimeStampToken() != null)
								dateString += ", " + nlsMapFilingForm.getText("certificate viewer tsa timestamped");
							else
								dateString += ", " + nlsMapFilingForm.getText("certifiate viewer computer timestamped");
							setText(nlsMap.getText("date"), dateString);
							if (container.isValidating())
							{
								labelTitle.setIcon(getProgressIcon(signature, tree, row, treePath));
							}
							else
							{
								labelTitle.setIcon(cell.getInfo().getSignatureState().getTsaState().getIcon());
								killProgressIcon(signature, tree, row);
							}
							break;
						case OCSP:
							String text;
							if (cell.getInfo().getPkcs7().getOcsp() != null)
								text = nlsMapFilingForm.getText("certificate viewer ocsp contained");
							else
								text = nlsMapFilingForm.getText("certificate viewer ocsp not contained");
							// The message key is built from the OCSP state's enum constant name in
							// lower case, appended to "ocsp state ".
							text += ", " + nlsMapFilingForm.getText("ocsp state " + cell.getInfo().getSignatureState().getOcspState().name().toLowerCase());
							setText(nlsMapFilingForm.getText("certificate viewer ocsp info") + ":", text);
							if (container.isValidating())
							{
								labelTitle.setIcon(getProgressIcon(signature, tree, row, treePath));
							}
							else
							{
								labelTitle.setIcon(cell.getInfo().getSignatureState().getOcspState().getIcon());
								killProgressIcon(signature, tree, row);
							}
							break;
						// The value sits in the middle label with an empty caption, and once
						// validation finishes the icon is always HashState.Blue.
						case ChainIncomplete:
							setText("", nlsMapFilingForm.getText("certificate viewer incomplete certificate chain"));
							if (container.isValidating())
							{
								labelTitle.setIcon(getProgressIcon(signature, tree, row, treePath));
							}
							else
							{
								labelTitle.setIcon(HashState.Blue.getIcon());
								killProgressIcon(signature, tree, row);
							}
							break;
						case HashDigest:
							if (container.isValidating())
							{
								labelTitle.setIcon(getProgressIcon(signature, tree, row, treePath));
							}
							else
							{
								labelTitle.setIcon(cell.getInfo().getSignatureState().getHashState().getIcon());
								killProgressIcon(signature, tree, row);
							}
							setText(nlsMapFilingForm.getText("certificate viewer hash") + "/" + nlsMapFilingForm.getText("certificate viewer digest algorithm") + ":", cell
									.getInfo().getHashAlgorithm()
									+ "/" + cell.getInfo().getDigestAlgorithm());
							break;
						default:
							labelTitle.setText("Unknown Part: " + cell.getPart());
							break;
					}
				}
				else if (container.getBlankSignatures().contains(signature))
				{
					// The localized text takes the signature name and the page number as its two
					// parameters.
					labelTitle.setText(nlsMap.getText("blank signature 1 on page 2", signature.getSignatureName(), String.valueOf(signature.getPage())));
					labelTitle.setIcon(iconBlankSignature);
				}
			}
		}
		// The panel is reused for every row, so its labels must be laid out again after their text
		// and icons change, before Swing paints it.
		doLayout();
		return this;
	}

	/**
	 * Marks every progress icon as done so each stops requesting repaints on its next frame; the
	 * map itself is kept.
	 */
	public void killProgressIcons()
	{
		Iterator<ProgressIcon> iterator = progressMap.values().iterator();
		while (iterator.hasNext())
		{
			ProgressIcon icon = iterator.next();
			icon.done();
		}
	}

	/**
	 * An icon is created once per key. It keeps the tree node from the path it was created with,
	 * and is replaced when a different node has moved onto that row.
	 */
	private ProgressIcon getProgressIcon(PdfSignatureInformation signature, JTree tree, int row, TreePath treePath)
	{
		ProgressIcon result;
		result = progressMap.get(signature.getSignatureName() + "_" + row);
		// The row key alone cannot tell nodes apart after the tree changes, so an icon built for a
		// different node is stopped and replaced by one for the node now at this row.
		if (result == null || result.node != treePath.getLastPathComponent())
		{
			if (result != null)
				result.done();
			result = new ProgressIcon(tree, treePath);
			progressMap.put(signature.getSignatureName() + "_" + row, result);
		}
		return result;
	}

	/**
	 * Stops the row's progress icon if one exists; the entry stays in the map, so the same icon is
	 * returned again if validation restarts for an unchanged row.
	 */
	private void killProgressIcon(PdfSignatureInformation signature, JTree tree, int row)
	{
		ProgressIcon result;
		result = progressMap.get(signature.getSignatureName() + "_" + row);
		if (result != null)
		{
			result.done();
		}
	}

	private void setText(String key, String value)
	{
		// The trailing space separates the caption from the value label.
		labelTitle.setText(key + " ");
		labelValue.setText(value == null ? "" : value);
	}

	/**
	 * Animated busy icon that acts as its own ImageObserver, so each decoded frame triggers a
	 * repaint of just the tree row it belongs to.
	 */
	protected static class ProgressIcon extends ImageIcon implements ImageObserver
	{
		private JTree tree;
		private DefaultTreeModel model;
		private TreeNode node;
		private boolean done;
		/**
		 * True until the image reports ALLBITS or ABORT; set in imageUpdate.
		 */
		private boolean notYetLoaded;

		public ProgressIcon(JTree tree, TreePath treePath)
		{
			super(ImageLoader.getAbsoluteImageUrl("progress_busy.gif"));
			this.tree = tree;
			this.model = (DefaultTreeModel) tree.getModel();
			// The node is kept rather than the row or path, so repaints follow the node if rows
			// above it expand or collapse.
			this.node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
			setImageObserver(this);
		}

		public void done()
		{
			this.done = true;
		}

		public boolean isNotYetLoaded()
		{
			return notYetLoaded;
		}

		/**
		 * Implementation of ImageObserver. Asks the tree to repaint the affected node.
		 */
		public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h)
		{
			try
			{
				if ((flags & (FRAMEBITS | ALLBITS)) != 0)
				{
					// The path is rebuilt from the model on each frame, so the current bounds of
					// the node are used.
					TreePath path = new TreePath(model.getPathToRoot(node));
					Rectangle rect = tree.getPathBounds(path);
					if (rect != null)
					{
						if (OperatingSystem.isMac())
							rect.width = 16;
						tree.repaint(rect);
					}
				}
				notYetLoaded = (flags & (ALLBITS | ABORT)) == 0;
				// Returning false tells AWT to stop sending updates: this happens once done() was
				// called or the image finished or aborted.
				return !done && notYetLoaded;
			}
			catch(RuntimeException rte)
			{
			}
			// Reached only when a RuntimeException was caught; true keeps the updates coming.
			return true;
		}
	}
}
