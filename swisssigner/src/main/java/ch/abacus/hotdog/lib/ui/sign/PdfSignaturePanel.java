/*
 * Shows a PDF's signatures in a Swing tree panel and keeps the tree in step with the preview and
 * the global signature state. The panel registers itself as a catalog tab and as a preview
 * listener. actionOccured reacts to document, close and user-action events and rebuilds the tree
 * through readSignature from the verification container held in GlobalStatusHolder.instance. Tree
 * selection, double clicks and field-selection requests move the preview, set the active signature
 * or open the certificate dialog. A StartValidationRequest runs the container's validation and
 * rebuilds the tree when the completion callback fires. signaturePanelMode decides whether every
 * detail row is listed or only the rows that flag a problem.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.request.PdfDocumentEvent;
import ch.abacus.hotdog.lib.request.SignatureFieldSelectedRequest;
import ch.abacus.hotdog.lib.request.SignaturePaintRequest;
import ch.abacus.hotdog.lib.request.SignatureRequest;
import ch.abacus.hotdog.lib.request.StartValidationRequest;
import ch.abacus.hotdog.lib.request.ValidationCompleteRequest;
import ch.abacus.hotdog.lib.sign.SigningUtilities;
import ch.abacus.hotdog.lib.ui.JPanelEx;
import ch.abacus.hotdog.lib.ui.PdfMessageDialog;
import ch.abacus.hotdog.lib.ui.PreviewSplitPane;
import ch.abacus.hotdog.lib.ui.bar.ActionCancelledException;
import ch.abacus.hotdog.lib.ui.bar.SignatureRequestMode;
import ch.abacus.hotdog.lib.ui.catalog.PdfCatalogInterface;
import ch.abacus.hotdog.lib.util.SignatureHelper;
import ch.abacus.hotdog.lib.util.action.ShowValidationErrorsAction;
import ch.abacus.lib.io.FileTools;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.pdf.PdfFormsInterface;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.pdf.PdfNativeInterface;
import ch.abacus.lib.util.report.pdf.PdfPageInformationInterface;
import ch.abacus.lib.util.report.pdf.PdfPageNavigationInterface;
import ch.abacus.lib.util.report.pdf.PdfPreviewInterface;
import ch.abacus.lib.util.report.pdf.PdfZoomInterface;
import ch.abacus.lib.util.report.pdf.PreviewListener;
import ch.abacus.lib.util.report.pdf.action.PdfBasicAction;
import ch.abacus.lib.util.report.pdf.action.PdfUserAction;
import ch.abacus.lib.util.report.sign.PdfSignatureData;
import ch.abacus.lib.util.report.sign.PdfSignatureInformation;
import ch.abacus.lib.util.report.sign.PdfSignatureVerificationContainer;
import ch.abacus.lib.util.report.sign.SignatureRectangle;
import ch.abacus.lib.util.report.sign.state.CertificateState;
import ch.abacus.lib.util.report.sign.state.HashState;
import ch.abacus.lib.util.report.sign.state.ModificationState;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Acts as the PreviewListener itself, so every preview event for the opened document reaches
 * actionOccured.
 */
public class PdfSignaturePanel extends JPanelEx implements PreviewListener
{

	/**
	 * Each top-level node holds a PdfSignatureCell, and its children hold that signature's detail
	 * cells. An empty node separates signed signatures from blank fields, and the root is hidden.
	 */
	private JTree tree;
	private PdfCatalogInterface catalogInterface;
	private PdfZoomInterface zoomInterface;
	/**
	 * Set from PasswordChecked data; while it is null, readSignature does nothing and the tree
	 * stays as it is.
	 */
	private PdfDocumentEvent documentEvent;
	private NlsMap nlsMap;
	/**
	 * Owner of every dialog the panel opens; its cursor shows the wait state while the tree is
	 * built.
	 */
	private Window parent;
	private PdfFormsInterface formsInterface;
	private PdfPageNavigationInterface navigationInterface;
	private PdfNativeInterface nativeInterface;
	private PdfPageInformationInterface pageInformationInterface;
	private PdfPreviewInterface preview;
	private PdfListenerInterface listenerInterface;
	/**
	 * Stays null until setSignatureHelper is called, and the save button's handler dereferences
	 * it.
	 */
	private SignatureHelper signatureHelper;
	/**
	 * Hidden in display mode, shown but disabled while validation runs, and enabled by the
	 * validation callback.
	 */
	private JButton btnSaveValidationReportPDF;
	/**
	 * readSignature moves its divider so the widest tree row fits.
	 */
	private PreviewSplitPane splitter;

	/**
	 * In DisplaySignatures, readSignature adds a detail row only when that row flags something,
	 * such as a missing OCSP response. In the other two modes it adds every row.
	 */
	private enum SignaturePanelMode
	{
		DisplaySignatures,
		Validating,
		Validated
	}

	/**
	 * Validated is only held inside the validation callback, which resets the mode to
	 * DisplaySignatures once the tree is rebuilt.
	 */
	private SignaturePanelMode signaturePanelMode = SignaturePanelMode.DisplaySignatures;

	/**
	 * populate registers this panel with the catalog and the listener interface, so events can
	 * arrive as soon as the constructor returns.
	 */
	public PdfSignaturePanel(Window parent, PreviewSplitPane splitter, PdfCatalogInterface catalog, PdfPageNavigationInterface navigationInterface,
	                         PdfNativeInterface nativeInterface, PdfPageInformationInterface pageInformationInterface, PdfPreviewInterface preview,
	                         PdfFormsInterface formsInterface, PdfZoomInterface zoomInterface, PdfListenerInterface listenerInterface)
	{
		this.setBorder(BorderFactory.createEmptyBorder());

		tree = new JTree();
		// In a JTree, a row height of zero or less lets the cell renderer size each row on its
		// own.
		tree.setRowHeight(0);

		this.splitter = splitter;
		this.navigationInterface = navigationInterface;
		this.pageInformationInterface = pageInformationInterface;
		this.catalogInterface = catalog;
		this.nativeInterface = nativeInterface;
		this.listenerInterface = listenerInterface;
		this.formsInterface = formsInterface;
		this.zoomInterface = zoomInterface;
		this.parent = parent;
		this.preview = preview;

		this.setLayout(new BorderLayout());

		// Must run after the fields are assigned, because populate and the listeners it installs
		// read catalogInterface, listenerInterface and the other interfaces.
		populate();
	}

	/**
	 * Must be called before the save-validation-report button is used, since its handler reads
	 * this helper.
	 */
	public void setSignatureHelper(SignatureHelper signatureHelper)
	{
		this.signatureHelper = signatureHelper;
	}

	/**
	 * Returns the bare tree, without the scroll pane or the save button that this panel wraps
	 * around it.
	 */
	public Component getMainComponent()
	{
		return tree;
	}

	/**
	 * Builds the layout, wires the tree listeners, and then registers the panel as catalog
	 * CATALOG_ID and as a preview listener.
	 */
	private void populate()
	{
		tree.setBorder(BorderFactory.createEmptyBorder());
		JScrollPane scrollPane = new JScrollPane(tree);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		this.add(scrollPane, BorderLayout.CENTER);

		// Loaded here because the button text below and every later label lookup read nlsMap.
		nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.SignaturePanel);
		btnSaveValidationReportPDF = new JButton(nlsMap.getText("save validation report pdf"));
		btnSaveValidationReportPDF.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// A null buffer means there is no report to save, and then nothing happens.
				byte[] buffer = new ShowValidationErrorsAction().showValidationErrors(GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.Preview),
						nativeInterface, parent);
				if (buffer != null)
				{
					// The proposed name comes from the currently opened file's path, passed to
					// FileTools.changeFileExtension with an underscore, the localized postfix and
					// ".pdf".
					File validationFile = new File(FileTools.changeFileExtension(GlobalStatusHolder.instance.getCurrentlyOpenedFile().getAbsolutePath(),
							"_" + nlsMap.getText("validation report postfix") + ".pdf"));
					try
					{
						// The user confirms or changes the name here. Cancelling throws
						// ActionCancelledException, which ends the save silently.
						File file = signatureHelper.queryNewFilename(validationFile, validationFile.getName(), true);
						try
						{
							FileTools.writeFile(file.getAbsolutePath(), buffer);
						}
						catch (IOException e1)
						{
							// Only write failures reach the user as an error dialog.
							PdfMessageDialog.showErrorDialog(parent, nlsMap.getText("error"), nlsMap.getText("could not save validation report"), null, e1);
						}
					}
					catch (ActionCancelledException ignored)
					{
					}
				}
			}
		});
		btnSaveValidationReportPDF.setVisible(false);
		JPanel panelSaveValidationReportPanel = new JPanel();
		panelSaveValidationReportPanel.setLayout(new BoxLayout(panelSaveValidationReportPanel, BoxLayout.X_AXIS));
		panelSaveValidationReportPanel.add(btnSaveValidationReportPDF);
		this.add(panelSaveValidationReportPanel, BorderLayout.NORTH);

		// Starts with a model whose root is null until a document has been read.
		tree.setModel(new DefaultTreeModel(null));
		tree.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// getClosestPathForLocation returns the nearest row even for a click below the
				// last row, so the bounds check on the row's rectangle decides whether a row was
				// really hit.
				if (e.getClickCount() == 2)
				{
					TreePath path = tree.getClosestPathForLocation(e.getPoint().x, e.getPoint().y);
					if (path != null)
					{
						DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
						Rectangle rect = tree.getPathBounds(path);
						if ((rect != null) && (rect.contains(e.getPoint())))
						{
							PdfSignatureCell cell = getSignatureCellFromTreeNode(node);
							// A cell whose info is in the container's signed list opens the
							// certificate dialog. Any other cell is a blank field, and when its
							// name matches an entry in the global blank list, an Activated
							// field-selection request is sent. actionOccured handles that request
							// type by calling signatureFieldSelected.
							if ((cell != null) && (GlobalStatusHolder.instance.getVerificationContainer().getSignatures().contains(cell.getInfo())))
							{
								PdfCertificateDialog dialog = new PdfCertificateDialog(parent, GlobalStatusHolder.instance.getVerificationContainer(),
								                                                       cell.getInfo(), listenerInterface);
								dialog.setVisible(true);
							}
							else if (cell != null)
							{
								List<PdfSignatureData> blankSignatues = GlobalStatusHolder.instance.getBlankSignatures();
								for (PdfSignatureData signature : blankSignatues)
								{
									if (signature.getSignatureName().equals(cell.getInfo().getSignatureName()))
									{
										listenerInterface.getNotifications().userAction(new SignatureFieldSelectedRequest(SignatureFieldSelectedRequest.Mode.Activated,
										                                                                                  cell.getInfo().getSignatureName()));
										break;
									}
								}
							}
						}
					}
				}
			}
		});
		tree.addTreeSelectionListener(new TreeSelectionListener()
		{
			@Override
			public void valueChanged(TreeSelectionEvent e)
			{
				// Selecting a detail row resolves to its parent signature through
				// getSignatureCellFromTreeNode. The separator node yields null and is ignored.
				TreePath treePath = e.getPath();
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)treePath.getLastPathComponent();
				PdfSignatureCell cell = getSignatureCellFromTreeNode(treeNode);
				if (cell != null)
				{
					PdfSignatureInformation signature = cell.getInfo();
					navigationInterface.select(signature.getPage());
					// convert to upper left origin
					int rotation = pageInformationInterface.getRotation(signature.getPage()) % 360;
					PdfSignatureData activeSignature;
					if (rotation == 90 || rotation == 270)
					{
						activeSignature = new PdfSignatureData(cell.getInfo().getSignatureName(),
						                                       SignatureRectangle.fromPDFRectangle(signature.getPosition(), pageInformationInterface
								                                       .getCropBox().width));
					}
					else
					{
						activeSignature = new PdfSignatureData(cell.getInfo().getSignatureName(),
						                                       SignatureRectangle.fromPDFRectangle(signature.getPosition(), pageInformationInterface
								                                       .getCropBox().height));
					}
					activeSignature.setPage(signature.getPage());
					// The active signature is global state, and paintBlankSignatures below has it
					// redrawn.
					GlobalStatusHolder.instance.setActiveSignature(activeSignature);
					preview.scrollToRectangle(SignatureRectangle
							                          .fromPDFRectangle(signature.getPosition(), pageInformationInterface.getCropBox().height)
							                          .toJPedalRectangle(pageInformationInterface.getCropBox().height));
					paintBlankSignatures();
				}
			}
		});
		catalogInterface.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Runs only for this panel's catalog and only while a document is open. It resets
				// to display mode and rebuilds the tree with valid signatures collapsed.
				if (PdfSignaturePanel.CATALOG_ID.equals(e.getActionCommand()))
				{
					if (preview.isOpen())
					{
						PdfSignaturePanel.this.signaturePanelMode = SignaturePanelMode.DisplaySignatures;
						btnSaveValidationReportPDF.setVisible(false);
						PdfSignaturePanel.this.readSignature(true);
					}
				}
			}
		});
		// CATALOG_ID both registers the tab and identifies this panel's command in the action
		// listener above.
		catalogInterface.addCatalog(CATALOG_ID, nlsMap.getText("signature panel title"), nlsMap.getText("signature panel hint"), this);
		listenerInterface.addPreviewListener(this);
	}

	/**
	 * Dispatches preview events: a password check loads the document's signatures, closing clears
	 * the tree, and user actions drive field selection, validation and the renderer swap.
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(
	                                                  value = "BC_UNCONFIRMED_CAST",
	                                                  justification = "Die Casts dürfen gemacht werden, die Instanzen *können* nichts anderes sein!")
	@Override
	public void actionOccured(PdfBasicAction action)
	{
		switch (action.getAction())
		{
			case PasswordChecked:
			{
				// The catalog is enabled before the rebuild and set again afterwards, so it ends
				// disabled when the container holds no signed signatures.
				catalogInterface.setEnabled(CATALOG_ID, true);
				// Data of any other type clears documentEvent, and the readSignature call below
				// then leaves the tree untouched.
				if (action.getData() instanceof PdfDocumentEvent)
				{
					documentEvent = ((PdfDocumentEvent)action.getData());
				}
				else
				{
					documentEvent = null;
				}
				signaturePanelMode = SignaturePanelMode.DisplaySignatures;
				btnSaveValidationReportPDF.setVisible(false);
				readSignature(true);
				if (documentEvent != null)
				{
					// The document is passed on to the notifications only after the tree has been
					// rebuilt.
					listenerInterface.getNotifications().userAction(documentEvent.getDocument());
				}
				catalogInterface.setEnabled(CATALOG_ID, GlobalStatusHolder.instance.getVerificationContainer().getSignatures().size() > 0);
				break;
			}
			case Exiting:
			case Closed:
			case Closing:
			{
				// Replaces the model with one whose root is null, so no nodes of the closed
				// document stay visible.
				tree.setModel(new DefaultTreeModel(null));
				catalogInterface.setEnabled(CATALOG_ID, false);
				break;
			}
			case UserAction:
			{
				// UserAction events carry a PdfUserAction; the annotation above records that the
				// cast relies on this.
				PdfUserAction userAction = (PdfUserAction)action;
				if (userAction.getData() instanceof SignatureFieldSelectedRequest)
				{
					signatureFieldSelected((SignatureFieldSelectedRequest)userAction.getData());
					break;
				}
				if (userAction.getData() instanceof StartValidationRequest)
				{
					// A start request is acted on only in display mode, so a request that arrives
					// while validating or validated does nothing.
					if (this.signaturePanelMode == SignaturePanelMode.DisplaySignatures)
					{
						catalogInterface.setActive(true);
						// The signature tab is brought to the front before validation starts, so
						// progress shows in this panel.
						catalogInterface.selectCatalog(CATALOG_ID, false);
						this.signaturePanelMode = SignaturePanelMode.Validating;
						btnSaveValidationReportPDF.setVisible(true);
						btnSaveValidationReportPDF.setEnabled(false);
						// In Validating mode this rebuild lists every detail row and expands every
						// signature.
						readSignature(false);

						// The callback rebuilds in Validated mode, so every row stays listed. It
						// then enables the save button and returns to display mode, which lets the
						// next StartValidationRequest run again.
						GlobalStatusHolder.instance.getVerificationContainer().validateSignatures(new Runnable()
						{
							@Override
							public void run()
							{
								PdfSignaturePanel.this.signaturePanelMode = SignaturePanelMode.Validated;
								// Progress icons are removed only when the current renderer
								// implements TreeRendererInterface.
								if (tree.getCellRenderer() instanceof TreeRendererInterface)
								{
									((TreeRendererInterface)tree.getCellRenderer()).killProgressIcons();
								}
								readSignature(false);
								btnSaveValidationReportPDF.setEnabled(true);
								btnSaveValidationReportPDF.setVisible(true);
								PdfSignaturePanel.this.signaturePanelMode = SignaturePanelMode.DisplaySignatures;
							}
						}, listenerInterface, GlobalStatusHolder.instance.getVerificationContainer().getSignatures(), true);
						break;
					}
				}

				if (userAction.getData() instanceof ValidationCompleteRequest)
				{
					// Swapping the renderer is Swing work, so it runs directly on the event thread
					// or is queued there otherwise.
					Runnable r = new Runnable()
					{
						@Override
						public void run()
						{
							tree.setCellRenderer(new PdfExtendedSignatureTextRenderer(GlobalStatusHolder.instance.getVerificationContainer()));
						}
					};
					if (SwingUtilities.isEventDispatchThread())
					{
						r.run();
					}
					else
					{
						SwingUtilities.invokeLater(r);
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the whole tree from the verification container. It orders the signed signatures,
	 * adds each one's detail rows while tracking the widest row, wires the form buttons and sets
	 * the divider. It then appends the blank fields and installs the model on the event thread.
	 * collapseValid expands only the signatures with problems.
	 */
	private void readSignature(final boolean collapseValid)
	{
		if (documentEvent != null)
		{
			final DefaultMutableTreeNode top = new DefaultMutableTreeNode();
			// The finally block restores the default cursor even if building the nodes throws.
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			final Map<PdfSignatureInformation, DefaultMutableTreeNode> topNodes = new HashMap<PdfSignatureInformation, DefaultMutableTreeNode>();
			try
			{
				PdfSignatureVerificationContainer container = GlobalStatusHolder.instance.getVerificationContainer();
				List<PdfSignatureInformation> signatures = container.getSignatures();

				// Sorts the list returned by getSignatures in place by ascending revision. For
				// revisions 1 and 3 the comparator returns -2, so revision 1 comes first.
				Collections.sort(signatures, new Comparator<PdfSignatureInformation>()
				{
					@Override
					public int compare(PdfSignatureInformation o1, PdfSignatureInformation o2)
					{
						return o1.getRevision() - o2.getRevision();
					}
				});

				// Maps each signature field name to the form buttons that show it, so the loop can
				// wire them.
				Map<String, List<JButton>> signatureButtons = SignatureHelper.readSignatureButtons(formsInterface);

				int largestWidth = 0;
				for (PdfSignatureInformation signature : signatures)
				{
					List<JButton> list = signatureButtons.get(signature.getSignatureName());

					PdfSignatureCell topCell = createSignatureCell(container, signature, PdfSignatureCell.Part.SignatureName);
					// A top row's width is its bold label plus ": " in the bold font, added to its
					// detail label in the plain font.
					largestWidth = Math.max(largestWidth, tree.getFontMetrics(
							tree.getFont().deriveFont(Font.BOLD)).stringWidth(
							topCell.getRenderer().getBoldLabel() + ": ") +
					                                      tree.getFontMetrics(
					            tree.getFont()).stringWidth(topCell.getRenderer().getDetailLabel()));

					DefaultMutableTreeNode topNode = new DefaultMutableTreeNode(topCell);
					topNodes.put(signature, topNode);
					top.add(topNode);

					// Each gate follows one pattern: outside display mode the row is always added,
					// and in display mode only when it flags an issue, here a missing OCSP
					// response. addNodeIfExists returns 0 for a skipped row, leaving largestWidth
					// unchanged.
					largestWidth = Math.max(largestWidth, addNodeIfExists(topNode,
					                                                      this.signaturePanelMode != SignaturePanelMode.DisplaySignatures || signature
							                                                      .getPkcs7().getOcsp() == null,
					                                                      createSignatureCell(container, signature, PdfSignatureCell.Part.OCSP)));
					// The chain-incomplete row applies only to a signature with an incomplete
					// chain or one that is not verified, and it then uses the same OCSP gate.
					if (!signature.hasCompleteCurrentCertificateChain() || !signature.isVerified())
					{
						largestWidth = Math.max(largestWidth, addNodeIfExists(topNode,
						                                                      this.signaturePanelMode != SignaturePanelMode.DisplaySignatures || signature
								                                                      .getPkcs7().getOcsp() == null,
						                                                      createSignatureCell(container, signature,
						                                                                          PdfSignatureCell.Part.ChainIncomplete)));
					}
					// Gated on a missing timestamp token. addNodeIfExists also drops the row when
					// the signature has no date.
					largestWidth = Math.max(largestWidth, addNodeIfExists(topNode,
					                                                      this.signaturePanelMode != SignaturePanelMode.DisplaySignatures || signature
							                                                      .getPkcs7().getTimeStampToken() == null,
					                                                      createSignatureCell(container, signature, PdfSignatureCell.Part.Date)));

					// Expiration rows are added in every mode whenever the certificate is not
					// Valid for the signing date. The second row appears only when the second
					// expiration string is non-empty.
					SigningUtilities.ExpirationType expirationType = SigningUtilities.getExpirationType(
							signature.getDate(),
							(X509Certificate)signature.getSigningCertificate());

					if (expirationType != SigningUtilities.ExpirationType.Valid)
					{
						String[] strings = SignatureRenderer.getSignatureExpirationStrings(signature);
						largestWidth = Math.max(largestWidth, addNodeIfExists(topNode, true,
						                                                      createSignatureCell(container, signature,
						                                                                          PdfSignatureCell.Part.InvalidExpiration1)));
						if (strings[1].length() > 0)
						{
							largestWidth = Math.max(largestWidth, addNodeIfExists(topNode, true,
							                                                      createSignatureCell(container, signature,
							                                                                          PdfSignatureCell.Part.InvalidExpiration2)));
						}
					}

					largestWidth = Math.max(largestWidth, addNodeIfExists(topNode,
					                                                      this.signaturePanelMode != SignaturePanelMode.DisplaySignatures || signature
							                                                      .getSignatureState().getHashState() != HashState.Green,
					                                                      createSignatureCell(container, signature, PdfSignatureCell.Part.HashDigest)));

					largestWidth = Math.max(largestWidth, addNodeIfExists(topNode,
					                                                      this.signaturePanelMode != SignaturePanelMode.DisplaySignatures || signature
							                                                      .getSignatureState().getModificationState() == ModificationState.Modified,
					                                                      createSignatureCell(container, signature, PdfSignatureCell.Part.Modification)));
					// The JavaScript and substituted-font rows depend on container-wide flags, so
					// in display mode they appear under every signature or under none.
					largestWidth = Math.max(largestWidth, addNodeIfExists(topNode,
					                                                      this.signaturePanelMode != SignaturePanelMode.DisplaySignatures || container
							                                                      .containsJavascript(),
					                                                      createSignatureCell(container, signature,
					                                                                          PdfSignatureCell.Part.ContainsJavascript)));
					largestWidth = Math.max(largestWidth, addNodeIfExists(topNode,
					                                                      this.signaturePanelMode != SignaturePanelMode.DisplaySignatures || container
							                                                      .containsSubstitutedFonts(),
					                                                      createSignatureCell(container, signature,
					                                                                          PdfSignatureCell.Part.SubstitutedFonts)));

					// A signature with no matching form buttons skips only the button wiring,
					// because its rows are already added.
					if (list == null)
					{
						continue;
					}
					for (JButton button : list)
					{
						// The client property marks buttons that already have a listener, so
						// repeated rebuilds never attach a second one.
						if ((button != null) && (button.getClientProperty("ch.abacus.hotdog.ancestorlistener") == null))
						{
							SignatureAncestorListener listener = new SignatureAncestorListener(zoomInterface, button, signature);
							listener.recreateImageIcons();
							button.addAncestorListener(listener);
							button.addHierarchyBoundsListener(listener);
							button.putClientProperty("ch.abacus.hotdog.ancestorlistener", listener);
						}
					}
				}

				// Keeps the tree at most half the parent's width. With width 1200 and largestWidth
				// 300 the divider is 1200 - 351 = 849. With largestWidth 700 it would be 449,
				// which is below 600, so 600 is used.
				int dividerLocation = splitter.getParent().getSize().width - (largestWidth + 51);
				if (dividerLocation < splitter.getParent().getSize().width / 2)
				{
					dividerLocation = splitter.getParent().getSize().width / 2;
				}
				splitter.setDividerLocation(dividerLocation);

				List<PdfSignatureInformation> blankSignatures = GlobalStatusHolder
						.instance.getVerificationContainer().getBlankSignatures();
				// Orders blank fields by page, then by the truncated Y of the converted rectangle,
				// then by the truncated X, returning only -1, 0 or 1. Y values of 100.7 and 100.2
				// both truncate to 100, so X decides.
				Collections.sort(blankSignatures, new Comparator<PdfSignatureInformation>()
				{
					@Override
					public int compare(PdfSignatureInformation o1, PdfSignatureInformation o2)
					{
						SignatureRectangle r1 = SignatureRectangle.fromPDFRectangle(o1.getPosition(), pageInformationInterface.getCropBox().height);
						SignatureRectangle r2 = SignatureRectangle.fromPDFRectangle(o2.getPosition(), pageInformationInterface.getCropBox().height);
						//@formatter:off
                        int kurlig = o1.getPage() - o2.getPage();
                        if (kurlig == 0)
                        {
                            kurlig = (int)r1.getY() - (int)r2.getY();
                        }
                        if (kurlig == 0)
                        {
                            kurlig = (int)r1.getX() - (int)r2.getX();
                        }
                        if (kurlig < 0) return -1;
                        if (kurlig > 0) return 1;
                        return 0;
                        //@formatter:on
					}
				});
				// The empty separator node is added only when blank fields exist. Its null user
				// object makes getSignatureCellFromTreeNode return null, so clicks on it do
				// nothing.
				if (blankSignatures.size() > 0)
				{
					top.add(new DefaultMutableTreeNode());
				}
				for (PdfSignatureInformation signature : blankSignatures)
				{
					// Blank fields get a single name node with no detail children.
					DefaultMutableTreeNode topNode = new DefaultMutableTreeNode(createSignatureCell(container, signature, PdfSignatureCell.Part.SignatureName));
					top.add(topNode);
				}
				paintBlankSignatures();
			}
			finally
			{
				parent.setCursor(Cursor.getDefaultCursor());
			}
			// The model must change on the event thread. invokeAndWait makes readSignature return
			// only after the tree has been updated, and its exceptions are only printed.
			Runnable r = new Runnable()
			{
				@Override
				public void run()
				{
					tree.setModel(new DefaultTreeModel(top));
					tree.setRootVisible(false);
					tree.setShowsRootHandles(true);
					Iterator<Map.Entry<PdfSignatureInformation, DefaultMutableTreeNode>> iterator = topNodes.entrySet().iterator();
					while (iterator.hasNext())
					{
						Map.Entry<PdfSignatureInformation, DefaultMutableTreeNode> entry = iterator.next();

						// With collapseValid, a signature is expanded only when it is unverified,
						// its certificate state is not Ok, or it was modified. Otherwise every
						// signed signature is expanded. Blank fields are not in topNodes.
						if (collapseValid)
						{
							if (!entry.getKey().isVerified()
							        || entry.getKey().getSignatureState().getCertificateState() != CertificateState.Ok
							        || entry.getKey().getSignatureState().getModificationState() == ModificationState.Modified)
							{
								tree.expandPath(getPathFromNode(entry.getValue()));
							}
						}
						else
						{
							tree.expandPath(getPathFromNode(entry.getValue()));
						}
					}
					// A new renderer is installed on every rebuild, so it reflects the container's
					// current state.
					tree.setCellRenderer(new PdfExtendedSignatureTextRenderer(GlobalStatusHolder.instance.getVerificationContainer()));
				}
			};
			if (SwingUtilities.isEventDispatchThread())
			{
				r.run();
			}
			else
			{
				try
				{
					SwingUtilities.invokeAndWait(r);
				}
				catch (InvocationTargetException e)
				{
					e.printStackTrace();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each cell gets its own VirtualTreeRenderer built from both text maps, and readSignature
	 * measures that renderer's labels for the divider.
	 */
	private PdfSignatureCell createSignatureCell(PdfSignatureVerificationContainer container, PdfSignatureInformation signature,
	                                             final PdfSignatureCell.Part part)
	{
		return new PdfSignatureCell(signature, part, new VirtualTreeRenderer(nlsMap, GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.FilingForm),
		                                                                     container, signature, part));
	}

	/**
	 * Rebuilds the global blank-signature list from the container, converting each position with a
	 * rotation-aware page height, and empties the text of the matching buttons. It then requests a
	 * repaint, which is sent even when there are no blank fields.
	 */
	private void paintBlankSignatures()
	{
		Map<String, List<JButton>> signatureButtons = SignatureHelper.readSignatureButtons(formsInterface);
		List<PdfSignatureInformation> blankSignatures = GlobalStatusHolder.instance.getVerificationContainer().getBlankSignatures();
		// Clearing first keeps repeated calls from adding the same field twice.
		GlobalStatusHolder.instance.getBlankSignatures().clear();
		for (PdfSignatureInformation signature : blankSignatures)
		{
			int rotation = pageInformationInterface.getRotation(signature.getPage()) % 360;
			float pageHeight;
			if (rotation == 90 || rotation == 270)
			{
				pageHeight = pageInformationInterface.getCropBox().width;
			}
			else
			{
				pageHeight = pageInformationInterface.getCropBox().height;
			}
			PdfSignatureData data = new PdfSignatureData(signature.getSignatureName(), SignatureRectangle.fromPDFRectangle(signature.getPosition(),
			                                                                                                               pageHeight));
			data.setPage(signature.getPage());
			List<JButton> buttons = signatureButtons.get(data.getSignatureName());
			if (buttons != null)
			{
				for (JButton button : buttons)
				{
					button.setText("");
				}
			}
			GlobalStatusHolder.instance.getBlankSignatures().add(data);
		}
		listenerInterface.getNotifications().userAction(new SignaturePaintRequest());
	}

	/**
	 * Collects the node and its ancestors, then reverses them into the root-to-node order that
	 * TreePath expects.
	 */
	private TreePath getPathFromNode(TreeNode node)
	{
		List<TreeNode> list = new ArrayList<TreeNode>();
		while (node != null)
		{
			list.add(node);
			node = node.getParent();
		}
		Collections.reverse(list);
		return new TreePath(list.toArray());
	}

	/**
	 * Climbs past nodes whose user object is a String. It returns null when the first other node
	 * is not a PdfSignatureCell, for example the separator.
	 */
	private PdfSignatureCell getSignatureCellFromTreeNode(DefaultMutableTreeNode node)
	{
		while ((node != null) && node.getUserObject() instanceof String)
		{
			node = (DefaultMutableTreeNode)node.getParent();
		}

		if ((node != null) && node.getUserObject() instanceof PdfSignatureCell)
		{
			return (PdfSignatureCell)node.getUserObject();
		}
		return null;
	}

	/**
	 * Searches only the root's direct children, matching names case-insensitively and stopping at
	 * the first match. The selected node is expanded only in display mode.
	 */
	private void selectSignature(String name)
	{
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
		for (int i = 0; i < root.getChildCount(); i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt(i);
			PdfSignatureCell signatureCell = getSignatureCellFromTreeNode(node);
			if ((signatureCell != null) && signatureCell.getInfo().getSignatureName().equalsIgnoreCase(name))
			{
				navigationInterface.select(signatureCell.getInfo().getPage());
				TreePath path = getPathFromNode(node);
				tree.setSelectionPath(path);
				if (this.signaturePanelMode == SignaturePanelMode.DisplaySignatures)
				{
					synchronized (tree.getTreeLock())
					{
						tree.expandPath(path);
					}
				}
				break;
			}
		}
	}

	private boolean isValidString(String s)
	{
		return s != null && s.length() > 0;
	}

	/**
	 * Adds the cell under top when addNode is true and the part has content, and returns the new
	 * row's pixel width, or 0 when no row was added. Date rows are measured like top rows, and
	 * other rows as cell.toString() in the plain font. Name, Location, Reason and Subject rows
	 * need a non-empty string, and any other part is always added.
	 */
	private int addNodeIfExists(DefaultMutableTreeNode top, boolean addNode, PdfSignatureCell cell)
	{
		if (!addNode)
		{
			return 0;
		}
		switch (cell.getPart())
		{
			case Date:
			{
				if (cell.getInfo().getDate() != null)
				{
					top.add(new DefaultMutableTreeNode(cell));
					return (tree.getFontMetrics(tree.getFont().deriveFont(Font.BOLD)).stringWidth(cell.getRenderer().getBoldLabel() + ": ") + tree
							.getFontMetrics(tree.getFont()).stringWidth(cell.getRenderer().getDetailLabel()));
				}
				break;
			}
			case Name:
			{
				if (isValidString(cell.getInfo().getName()))
				{
					top.add(new DefaultMutableTreeNode(cell));
					return tree.getFontMetrics(tree.getFont()).stringWidth(cell.toString());
				}
				break;
			}
			case Location:
			{
				if (isValidString(cell.getInfo().getLocation()))
				{
					top.add(new DefaultMutableTreeNode(cell));
					return tree.getFontMetrics(tree.getFont()).stringWidth(cell.toString());
				}
				break;
			}
			case Reason:
			{
				if (isValidString(cell.getInfo().getReason()))
				{
					top.add(new DefaultMutableTreeNode(cell));
					return tree.getFontMetrics(tree.getFont()).stringWidth(cell.toString());
				}
				break;
			}
			case Subject:
			{
				if (isValidString(cell.getInfo().getSubject()))
				{
					top.add(new DefaultMutableTreeNode(cell));
					return tree.getFontMetrics(tree.getFont()).stringWidth(cell.toString());
				}
				break;
			}
			default:
			{
				top.add(new DefaultMutableTreeNode(cell));
				return tree.getFontMetrics(tree.getFont()).stringWidth(cell.toString());
			}
		}
		return 0;
	}

	/**
	 * Identifies this panel in the catalog and is matched against action commands in the catalog
	 * listener.
	 */
	public static final String CATALOG_ID = "signature";

	/**
	 * Chosen mode only selects the tree node. Other modes first look for a blank field by
	 * case-insensitive name: a match becomes the active signature, is repainted and triggers a
	 * request for a visible signature on its page and rectangle. Failing that, a signed signature
	 * is selected, and in Activated mode with at least one certificate its certificate dialog
	 * opens.
	 */
	public void signatureFieldSelected(SignatureFieldSelectedRequest request)
	{
		catalogInterface.selectCatalog(CATALOG_ID, false);
		String selectedSignature = request.getFieldName();
		if (request.getMode() != SignatureFieldSelectedRequest.Mode.Chosen)
		{
			for (PdfSignatureData signature : GlobalStatusHolder.instance.getBlankSignatures())
			{
				if (signature.getSignatureName().equalsIgnoreCase(selectedSignature))
				{
					GlobalStatusHolder.instance.setActiveSignature(signature);
					selectSignature(selectedSignature);
					listenerInterface.getNotifications().userAction(new SignaturePaintRequest());
					listenerInterface.getNotifications().userAction(
							new SignatureRequest(SignatureRequestMode.VisibleSignatureNeeded, signature.getPage(), preview, signature.getRectangle(),
							                     selectedSignature));
					return;
				}
			}
			List<PdfSignatureInformation> signatures = GlobalStatusHolder.instance.getVerificationContainer().getSignatures();
			for (PdfSignatureInformation signature : signatures)
			{
				if (signature.getSignatureName().equalsIgnoreCase(selectedSignature))
				{
					selectSignature(selectedSignature);
					if (request.getMode() == SignatureFieldSelectedRequest.Mode.Activated && signature.getCertificates().size() > 0)
					{
						PdfCertificateDialog dialog = new PdfCertificateDialog(parent, GlobalStatusHolder.instance.getVerificationContainer(), signature,
						                                                       listenerInterface);
						dialog.setVisible(true);
					}
					break;
				}
			}
		}
		else
		{
			selectSignature(selectedSignature);
		}
	}

}
