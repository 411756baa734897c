/*
 * Lists the signature fields a user draws on a PDF preview, lets the user pick one as the
 * certification or personal signature, aligns a field with its list neighbours, and starts
 * document certification. The panel registers itself as a preview listener, and actionOccured
 * drives it: selection rectangles become new fields, and user actions carrying a request mode, a
 * create request or an undo request switch its state. The list model is mirrored in
 * GlobalStatusHolder.instance's virtual signatures, which is also where the active, certification
 * and personal signatures live. After most changes, updateValues refreshes the alignment combos,
 * the active signature, the preview paint, the certify button and the status bar.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.GlobalStatusHolder.NlsType;
import ch.abacus.hotdog.lib.request.CertificationRequest;
import ch.abacus.hotdog.lib.request.CreateCertifiedDocumentRequest;
import ch.abacus.hotdog.lib.request.SignaturePaintRequest;
import ch.abacus.hotdog.lib.request.SignatureRequestStatusBarRefresh;
import ch.abacus.hotdog.lib.request.UndoRequest;
import ch.abacus.hotdog.lib.ui.JPanelEx;
import ch.abacus.hotdog.lib.ui.OSXPolish;
import ch.abacus.hotdog.lib.ui.VerticalFlowLayout2;
import ch.abacus.hotdog.lib.ui.VerticalFlowLayout2.HAlignment;
import ch.abacus.hotdog.lib.ui.VerticalFlowLayout2.VAlignment;
import ch.abacus.hotdog.lib.ui.bar.EqualSpacedLayout;
import ch.abacus.hotdog.lib.ui.bar.SignatureRequestMode;
import ch.abacus.hotdog.lib.ui.catalog.PdfCatalogInterface;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.MenuTools;
import ch.abacus.lib.util.report.pdf.InteractionMode;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.pdf.PdfPageInformationInterface;
import ch.abacus.lib.util.report.pdf.PdfPreviewInterface;
import ch.abacus.lib.util.report.pdf.PreviewListener;
import ch.abacus.lib.util.report.pdf.action.PdfBasicAction;
import ch.abacus.lib.util.report.pdf.action.PdfSelectionChangedAction;
import ch.abacus.lib.util.report.pdf.action.PdfUserAction;
import ch.abacus.lib.util.report.sign.PdfCertificationLevel;
import ch.abacus.lib.util.report.sign.PdfSignatureData;
import ch.abacus.lib.util.report.sign.PdfSignatureDataContainer;
import ch.abacus.lib.util.report.sign.SignatureRectangle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Panel, shown to the user to certify or personally sign
 * a pdf file.
 */
public class PdfCertificationPanel extends JPanelEx implements PreviewListener {
	private PdfCertificationDetailPanel detailPanel;
	
	private JButton btnCertify;
	/**
	 * Checked first in updateValues; while false, updateValues returns without refreshing
	 * anything.
	 */
	private boolean  fireSignatureListeners = true;

	private PdfCertificationSignatureRenderer certificationRenderer;
	private JButton  btnCancel;
	private PdfCatalogInterface catalogInterface;
	/**
	 * Last request mode received through a user action or restored by undo; it decides which
	 * global signature a field is assigned to and whether certifying needs a field. It is null
	 * until the first mode action arrives.
	 */
	private SignatureRequestMode mode;
	private PdfListenerInterface listenerInterface;
	private PdfPreviewInterface preview;
	
	
	
	/**
	 * The "before" combo aligns the selected field with the previous field in list order, and the
	 * "after" combo with the next one.
	 */
	private SignatureComboBox cmbJustifyWithBefore;
	private SignatureComboBox cmbJustifyWithAfter;

	/**
	 * True only in the InvisibleCertificationNeeded, VisibleCertificationNeeded and
	 * PostSpecialMode modes; it gates both creating fields from preview selections and building
	 * the certified document.
	 */
	private boolean weAreVisible;
	private JList lstSignatures;
	private NlsMap nlsMap;
	
	
	/**
	 * The panel's own list of fields; addSignatureData, removeSignature and the mode branch keep
	 * the global virtual signatures list in step with it, and undo reads that list back.
	 */
	private DefaultListModel<PdfSignatureData> signatures = new DefaultListModel<PdfSignatureData>();
	private PdfPageInformationInterface pageInformationInterface;
	
	
	
	public PdfCertificationPanel(PdfListenerInterface listenerInterface,
			PdfCatalogInterface catalogInterface, 
			PdfPreviewInterface preview,
			PdfPageInformationInterface pageInformationInterface) {
		
		this.setLayout(new BorderLayout(2, 2));
		
		
		OSXPolish.installPanel(this);
		
		
		this.catalogInterface = catalogInterface;
		this.preview = preview;
		this.pageInformationInterface = pageInformationInterface;
		this.listenerInterface = listenerInterface;
		// Registering here lets actionOccured receive preview events; populate then builds the
		// components those handlers use.
		this.listenerInterface.addPreviewListener(this);
		populate(catalogInterface);
	}
	
	@SuppressWarnings("unchecked")
	private void populate(PdfCatalogInterface catalogInterface) {
		// Builds the list, the detail panel, the alignment combos and the buttons, registers a
		// hidden catalog under CATALOG_ID, and ends with one updateValues call; while mode is
		// null, that call leaves certify disabled for an empty list.
		nlsMap = GlobalStatusHolder.instance.getNlsMap(NlsType.FilingForm); 
	
		JPanel panel = new JPanel(new VerticalFlowLayout2(HAlignment.Center, VAlignment.Top, 5, 5, true, false));
		OSXPolish.installPanel(panel);
		
		btnCancel = new JButton(nlsMap.getText("certify cancel")); 
		btnCancel.setForeground(Color.red.darker());
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel posts the NoneNeeded mode as a user action; if that action reaches
				// actionOccured, weAreVisible becomes false and the fields are discarded.
				listenerInterface.getNotifications().userAction(SignatureRequestMode.NoneNeeded);
			}
		});
		
		
		
		
		
		btnCertify = new JButton(nlsMap.getText("certify ok")); 
		btnCertify.setForeground(Color.green.darker());
		btnCertify.setFont(btnCertify.getFont().deriveFont(Font.BOLD));
		btnCertify.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The request is handled in actionOccured's UserAction branch, which builds the
				// signature container and sends the CertificationRequest.
				listenerInterface.getNotifications().userAction(new CreateCertifiedDocumentRequest());
			}
		});
		
		
		lstSignatures = new JList(signatures);
		certificationRenderer = new PdfCertificationSignatureRenderer();
		lstSignatures.setCellRenderer(certificationRenderer);
		lstSignatures.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		lstSignatures.addKeyListener(new KeyAdapter(){
			
			@Override
			public void keyPressed(KeyEvent e) {
				// Delete removes every selected row at once, because the list allows multiple
				// intervals.
				if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					removeSignature(lstSignatures.getSelectedIndices()); 
				}
			}
		});
		lstSignatures.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				// Any selection change refills the detail panel with all fields plus the current
				// selection, then refreshes the combos and the preview.
				detailPanel.fillFromSignatureData(getSignatures(), getSelectedSignatures(), true);
				updateValues();
			}
		});
		
		lstSignatures.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double-click on exactly one row assigns that field as certification signature
				// in VisibleCertificationNeeded mode or as personal signature in PostSpecialMode;
				// in other modes it does nothing.
				if (e.getClickCount() == 2 && lstSignatures.getSelectedIndices().length == 1) {
					int row = lstSignatures.getSelectedIndex();
					if (row != -1) {
						if (mode == SignatureRequestMode.VisibleCertificationNeeded) {
							PdfSignatureData selectedSignature = signatures.get(row);
							setCertificationSignature(selectedSignature);
						} else if (mode == SignatureRequestMode.PostSpecialMode) {
							PdfSignatureData selectedSignature = signatures.get(row);
							setPersonalSignature(selectedSignature);
						}
					}
				}
			}
		});

		// The first two callbacks get the chosen field as the event source, the third removes the
		// list's current selection, and the fourth only refreshes.
		detailPanel = new PdfCertificationDetailPanel(pageInformationInterface, new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				setCertificationSignature((PdfSignatureData)e.getSource());
			}
		}, new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				setPersonalSignature((PdfSignatureData)e.getSource());
			}
		}, new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				removeSignature(lstSignatures.getSelectedIndices());
			}
		}, new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				updateValues();
			}
		}, nlsMap); 
		OSXPolish.installPanel(detailPanel);
		
	
		JPanel panelJustificationActions = new JPanel(new EqualSpacedLayout());
		OSXPolish.installPanel(panelJustificationActions);
		
		cmbJustifyWithBefore = new SignatureComboBox();
		// Both combos share one listener, which tells them apart by the event source.
		cmbJustifyWithBefore.addActionListener(this.justificationListener);
		cmbJustifyWithAfter = new SignatureComboBox();
		cmbJustifyWithAfter.addActionListener(this.justificationListener);
		
		panelJustificationActions.add(cmbJustifyWithBefore);
		panelJustificationActions.add(Box.createHorizontalStrut(10));
		panelJustificationActions.add(cmbJustifyWithAfter);
		
		
		panel.add(detailPanel);
		panel.add(panelJustificationActions);
		panel.add(Box.createVerticalStrut(10));
		panel.add(btnCertify);
		panel.add(btnCancel);
		
		add(new JScrollPane(lstSignatures), BorderLayout.CENTER);
		add(panel, BorderLayout.SOUTH);
		this.setMinimumSize(new Dimension(400, 0));
		
		
		
		
		catalogInterface.addCatalog(CATALOG_ID, nlsMap.getText("certifying"), "", this); 
		// The catalog stays hidden until a mode action sets weAreVisible.
		catalogInterface.setVisible(CATALOG_ID, false);
		
		
		
		updateValues();
	}
	
	



	/** Retrieves all selected signatures.
	 * @return All selected signatures
	 */
	private List<PdfSignatureData> getSelectedSignatures() {
		List<PdfSignatureData> selection = new ArrayList<PdfSignatureData>();
		
		// JList returns the indices in ascending order, so the selection keeps list order.
		int[] indices = lstSignatures.getSelectedIndices();
		for (int i=0; i<indices.length; i++) {
			selection.add(signatures.get(indices[i]));
		}
		return selection;
	}
	
	

	
	
	
	
	
	/** Sets the signature which is used to certify the document.
	 * @param signature The signature to certify
	 */
	private void setCertificationSignature(PdfSignatureData signature) {
		// Besides updating the global holder, this refreshes the detail panel, repaints the list
		// and calls updateValues, so the new assignment shows at once.
		GlobalStatusHolder.instance.setCertificationSignature(signature);
		detailPanel.fillFromSignatureData(getSignatures(), getSelectedSignatures(), true);
		lstSignatures.repaint();
		updateValues();
	}
	

	
	
	
	
	/** Sets the signature which is used to sign the document.
	 * @param signature The signature to use
	 */
	private void setPersonalSignature(PdfSignatureData signature) {
		// Same refresh sequence as setCertificationSignature, but for the personal signature.
		GlobalStatusHolder.instance.setPersonalSignature(signature);
		detailPanel.fillFromSignatureData(getSignatures(), getSelectedSignatures(), true);
		lstSignatures.repaint();
		updateValues();
	}
	
	
	
	
	
	private void fillJustificationComboBoxes() {
		List<PdfSignatureData> selection = getSelectedSignatures();
		List<PdfSignatureData> signatures = getSignatures();
			
		
		// Alignment needs exactly one selected field and at least one other field to align with.
		cmbJustifyWithBefore.setEnabled(selection.size() == 1 && signatures.size() > 1);
		cmbJustifyWithAfter.setEnabled(selection.size() == 1 && signatures.size() > 1);
		
		// Fresh empty models drop the entries of the previous selection before the neighbours are
		// looked up.
		cmbJustifyWithBefore.setModel(new DefaultComboBoxModel());
		cmbJustifyWithAfter.setModel(new DefaultComboBoxModel());
		
		if (selection.size() == 1) {
			PdfSignatureData signature = selection.get(0);
			// Example with fields A, B, C: selecting B gives "before" A and "after" C; selecting A
			// disables "before", and selecting C disables "after".
			int index = signatures.indexOf(signature);
			if (index > 0) {
				fillJustificationCombobox(cmbJustifyWithBefore, signature, signatures.get(index -1));
			} else {
				cmbJustifyWithBefore.setEnabled(false);
			}
			if (index < signatures.size() - 1) {
				fillJustificationCombobox(cmbJustifyWithAfter, signature, signatures.get(index + 1));
			} else {
				cmbJustifyWithAfter.setEnabled(false);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void fillJustificationCombobox(SignatureComboBox comboBox, PdfSignatureData signature, PdfSignatureData signatureToWorkWith) { 
		// Item 0 is a caption naming the neighbour, and items 1 to 4 must stay in the order of the
		// ACT_ constants in justificationListener. That listener skips index 0, so the caption
		// never changes a rectangle.
		comboBox.setSignatures(signature, signatureToWorkWith);
		comboBox.addItem(nlsMap.getText("justify with", new String[] {signatureToWorkWith.getSignatureName()}));
		comboBox.addItem(nlsMap.getText("justify same height"));
		comboBox.addItem(nlsMap.getText("justify same width"));
		comboBox.addItem(nlsMap.getText("justify same x"));
		comboBox.addItem(nlsMap.getText("justify same y"));
	}
	
	
	
	
	
	
	
	private static final String CATALOG_ID = "certification";
	

	
	private void updateValues() {
		if (!fireSignatureListeners) return;
		
		fillJustificationComboBoxes();
		
		PdfSignatureData selected = null;
		// With several rows selected, getSelectedIndex gives the lowest one, which becomes the
		// active signature; with nothing selected, the previous active signature stays set.
		if (lstSignatures.getSelectedIndex() != -1) {
			selected = signatures.get(lstSignatures.getSelectedIndex());
		}
		
		
		SignaturePaintRequest paintRequest = new SignaturePaintRequest();
		
		if (selected != null) {
			GlobalStatusHolder.instance.setActiveSignature(selected);
		}

		listenerInterface.getNotifications().userAction(paintRequest);
		// In InvisibleCertificationNeeded mode certifying needs no drawn field; in every other
		// mode at least one field must exist.
		btnCertify.setEnabled(mode == SignatureRequestMode.InvisibleCertificationNeeded || signatures.size() > 0);
		
		lstSignatures.repaint();
		
		listenerInterface.getNotifications().userAction(new SignatureRequestStatusBarRefresh());
	}
	
	
	
	
	
	/**
	 * Returns a new list on each call, so callers can't change the model through it.
	 */
	private ArrayList<PdfSignatureData> getSignatures() {
		ArrayList<PdfSignatureData> sigs = new ArrayList<PdfSignatureData>();
		
		for (int i=0; i<signatures.getSize(); i++) {
			sigs.add(signatures.get(i));
		}
		return sigs;
	}
	
	
	
	
	
	/**
	 * Compares case-insensitively, so a name differing only in case counts as taken.
	 */
	private boolean hasName(String name) {
		for (int i=0; i<signatures.size(); i++) {
			PdfSignatureData sig = (PdfSignatureData) signatures.elementAt(i);
			if (name.equalsIgnoreCase(sig.getSignatureName())) return true;
		}
		return false;
	}
	
	
	
	
	/** Adds a new signature data object, based on the selection
	 * rectangle created. 
	 * @param page The page the selection was created
	 * @param rectangle The selection to base the signature data on
	 */
	private void addSignatureData(int page, Rectangle rectangle) {
		GlobalStatusHolder.instance.setModified(true);
		//Try to find name
		int counter = 0;
		String signatureFieldName = GlobalStatusHolder.instance.getNls(NlsType.FilingForm, "signature field");
		// Picks the lowest free suffix starting at 1; for example, with "<prefix>1" and
		// "<prefix>3" present, the new field gets "<prefix>2".
		do {
			counter++;
		} while (hasName(signatureFieldName + counter));
		
		// The screen rectangle is converted through SignatureRectangle.fromScreenRectangle before
		// the field is stored.
		PdfSignatureData sig = new PdfSignatureData(signatureFieldName + counter, SignatureRectangle.fromScreenRectangle(rectangle));
		sig.setPage(page);
		
		//If no signature has been active till yet, set current signature to active signature.
		if (GlobalStatusHolder.instance.getCertificationSignature() == null && 
				mode == SignatureRequestMode.VisibleCertificationNeeded) {
			setCertificationSignature(sig);
		} 
		
		if (GlobalStatusHolder.instance.getPersonalSignature() == null &&
				mode == SignatureRequestMode.PostSpecialMode) {
			setPersonalSignature(sig);
		}
		signatures.addElement(sig);
		
		GlobalStatusHolder.instance.getVirtualSignatures().add(sig);
		
		lstSignatures.setSelectedIndex(signatures.indexOf(sig));
		updateValues();
	}

	
	
	/** Removes one or more signature data objects including all
	 * connected visualisations from the view.
	 * @param indices The list indices of the signatures to remove
	 */
	
	private void removeSignature(int[] indices) {
		GlobalStatusHolder.instance.setModified(true);
		
		// Works from a snapshot because the indices refer to positions before any removal. With A,
		// B, C and indices 0 and 1, the snapshot removes A and B; removing by live index would
		// remove A and then C.
		List<PdfSignatureData> temp = new ArrayList<PdfSignatureData>();
		PdfSignatureData signature;
		
		Enumeration<PdfSignatureData> e = signatures.elements();
		
		while(e.hasMoreElements()) {
			temp.add(e.nextElement());
		}
		
		for (int i=0; i<indices.length; i++) {
			this.signatures.removeElement(temp.get(indices[i]));
		}
		
		
		// The active signature is cleared, and the virtual list is rebuilt from what remains in
		// the model.
		GlobalStatusHolder.instance.setActiveSignature(null);
		
		GlobalStatusHolder.instance.getVirtualSignatures().clear();
		for (int i=0; i< this.signatures.size(); i++) {
			GlobalStatusHolder.instance.getVirtualSignatures().add(this.signatures.get(i));
		}
		
		
		// Select another item from the list!
		if (this.signatures.size() > 0) {
			signature = this.signatures.get(0);
			lstSignatures.setSelectedIndex(this.signatures.indexOf(signature));
			if (mode == SignatureRequestMode.PostSpecialMode) {
				setPersonalSignature(signature);
			} else if (mode == SignatureRequestMode.VisibleSignatureNeeded || mode == SignatureRequestMode.VisibleCertificationNeeded) {
				setCertificationSignature(signature);
			}
		} else {
			if (mode == SignatureRequestMode.PostSpecialMode) {
				setPersonalSignature(null);
			} else if (mode == SignatureRequestMode.VisibleSignatureNeeded || mode == SignatureRequestMode.VisibleCertificationNeeded) {
				setCertificationSignature(null);
			}
		}
		
		
		
		updateValues();
	}

	
	/**
	 * Copies one dimension of the neighbour's rectangle onto the selected field; the combo entry's
	 * index picks which dimension.
	 */
	private transient ActionListener justificationListener = new ActionListener() {
		private static final int ACT_SAME_HEIGHT = 1;
		private static final int ACT_SAME_WIDTH = 2;  
		private static final int ACT_SAME_X = 3;
		private static final int ACT_SAME_Y = 4;
		
		public void actionPerformed(ActionEvent e) {
			PdfSignatureData selected = null;
			PdfSignatureData victim = null;
			int index = 0;
			
			if (e.getSource() == cmbJustifyWithAfter) {
				selected = cmbJustifyWithAfter.getSelectedSignature();
				victim = cmbJustifyWithAfter.getSignatureToWorkWith();
				index = cmbJustifyWithAfter.getSelectedIndex();
			} else if (e.getSource() == cmbJustifyWithBefore) {
				selected = cmbJustifyWithBefore.getSelectedSignature();
				victim = cmbJustifyWithBefore.getSignatureToWorkWith();
				index = cmbJustifyWithBefore.getSelectedIndex();
			}
			// The caption entry (index 0) is skipped, and so is an event from any source other
			// than the two combos, which leaves both fields null.
			if (selected != null && victim != null && index > 0) {
				
				switch (index) {
				case ACT_SAME_HEIGHT :
					selected.getRectangle().setHeight(victim.getRectangle().getHeight());
					// updateValues repaints the preview with the changed rectangle before the
					// detail panel is refilled with the new values.
					updateValues();
					detailPanel.fillFromSignatureData(getSignatures(), getSelectedSignatures(), false);
					break;
				case ACT_SAME_WIDTH :
					selected.getRectangle().setWidth(victim.getRectangle().getWidth());
					updateValues();
					detailPanel.fillFromSignatureData(getSignatures(), getSelectedSignatures(), false);
					break;
				case ACT_SAME_X :
					selected.getRectangle().setX(victim.getRectangle().getX());
					updateValues();
					detailPanel.fillFromSignatureData(getSignatures(), getSelectedSignatures(), false);
					break;
				case ACT_SAME_Y :
					selected.getRectangle().setY(victim.getRectangle().getY());
					updateValues();
					detailPanel.fillFromSignatureData(getSignatures(), getSelectedSignatures(), false);
					break;
				}
				
			} 
		}
	};
	
		

	@SuppressWarnings("unchecked")
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "BC_UNCONFIRMED_CAST", justification = "Die Casts dürfen gemacht werden, die Instanzen *können* nichts anderes sein!")
	public void actionOccured(PdfBasicAction action) {
		switch (action.getAction()) {
			case SelectionChanged: {
				// A finished selection with a non-null rectangle on the preview becomes a new
				// field, but only while the panel is active.
				if (weAreVisible) {
					PdfSelectionChangedAction selectionChangedAction = (PdfSelectionChangedAction)action;
					if (selectionChangedAction.getRectangle() != null) {
						addSignatureData (selectionChangedAction.getPage(), selectionChangedAction.getRectangle());
					}
				}
				break;
			}
			case Closed: {
				// Only the panel's list is cleared here; the global virtual signatures are left as
				// they are.
				signatures.clear();
				weAreVisible = false;
				catalogInterface.setVisible(CATALOG_ID, false);
				catalogInterface.selectCatalog("signature", true);
				break;
			}
			case UserAction: {
				PdfUserAction userAction = (PdfUserAction)action;
				
				if (userAction.getData() instanceof SignatureRequestMode) {
					// A new mode discards the drawn fields, and the mode is stored before
					// updateValues, because button enablement depends on it.
					signatures.clear();
					mode = (SignatureRequestMode)userAction.getData();
					detailPanel.setSignatureRequestMode(mode);
					
					weAreVisible = mode == SignatureRequestMode.InvisibleCertificationNeeded || 
							 mode == SignatureRequestMode.VisibleCertificationNeeded || 
							 mode == SignatureRequestMode.PostSpecialMode;
					
					if (mode == SignatureRequestMode.PostSpecialMode) {
						MenuTools.parseCaption(btnCertify, GlobalStatusHolder.instance.getNls(NlsType.FilingForm, "certify ok post"));
					} else {
						MenuTools.parseCaption(btnCertify, GlobalStatusHolder.instance.getNls(NlsType.FilingForm, "certify ok"));
					}
					if (weAreVisible) {
						catalogInterface.selectCatalog(CATALOG_ID, true);
						updateValues();
					} else {
						// Clearing the virtual list too means a later undo restores no fields for
						// these modes.
						signatures.clear();
						GlobalStatusHolder.instance.getVirtualSignatures().clear();
					}
					catalogInterface.setVisible(CATALOG_ID, weAreVisible);
				} else if (userAction.getData() instanceof CreateCertifiedDocumentRequest) {
					if (weAreVisible) {
						catalogInterface.selectCatalog(CATALOG_ID, true);
						PdfSignatureDataContainer signatureDataContainer = new PdfSignatureDataContainer();
						signatureDataContainer.setCertificationSignature(GlobalStatusHolder.instance.getCertificationSignature());
						// The certification level is fixed to FormFilling, whatever the mode.
						signatureDataContainer.setCertificationLevel(PdfCertificationLevel.FormFilling);
						signatureDataContainer.setSignatures(getSignatures());
						
						// Only go back to hand mode if no new document has been created
						int documentCounter = GlobalStatusHolder.instance.getDocumentCounter();

						try {
							listenerInterface.getNotifications().userAction(new CertificationRequest(signatureDataContainer, mode));
						} finally {
							if (documentCounter >= GlobalStatusHolder.instance.getDocumentCounter()) {
								preview.setInteractionMode(InteractionMode.HandMode);
								updateValues();
							}
						}
						
						
						
					}
				} else if (action.getData() instanceof UndoRequest) {
					/*
					 * Fill the list from the virtual signatures.
					 */
					signatures.clear();
					
					// Each restored field is selected as it is added, so the last one ends up
					// selected; updateValues runs once per field.
					for (PdfSignatureData signature : GlobalStatusHolder.instance.getVirtualSignatures()) {
						signatures.addElement(signature);
						lstSignatures.setSelectedIndex(signatures.indexOf(signature));
						updateValues();
					}
					
					// The mode comes from the global holder rather than from the action, and
					// visibility and the button caption are derived from it exactly as in the mode
					// branch.
					mode = GlobalStatusHolder.instance.getLastMode();
					detailPanel.setSignatureRequestMode(mode);
					weAreVisible = mode == SignatureRequestMode.InvisibleCertificationNeeded || 
					 mode == SignatureRequestMode.VisibleCertificationNeeded || 
					 mode == SignatureRequestMode.PostSpecialMode;
					
					if (mode == SignatureRequestMode.PostSpecialMode) {
						MenuTools.parseCaption(btnCertify, GlobalStatusHolder.instance.getNls(NlsType.FilingForm, "certify ok post"));
					} else {
						MenuTools.parseCaption(btnCertify, GlobalStatusHolder.instance.getNls(NlsType.FilingForm, "certify ok"));
					}
					
					
					if (weAreVisible) {
						catalogInterface.selectCatalog(CATALOG_ID, true);
						updateValues();
					} else {
						// When the restored mode hides this panel, the "signature" catalog is
						// selected and both the panel's list and the virtual list are emptied.
						catalogInterface.selectCatalog("signature", true);
						signatures.clear();
						GlobalStatusHolder.instance.getVirtualSignatures().clear();
					}
					catalogInterface.setVisible(CATALOG_ID, weAreVisible);
				}
				break;
			}	
		}
	}

	
	/**
	 * Holds the pair set by fillJustificationCombobox: the selected field and the neighbour it is
	 * aligned with. Both are null until set.
	 */
	private static class SignatureComboBox extends JComboBox {
		private PdfSignatureData signatureToUse;
		private PdfSignatureData selectedSignature;

		public SignatureComboBox(ComboBoxModel aModel) { super(aModel); }
		public SignatureComboBox(Object[] items) { super(items); }
		public SignatureComboBox(Vector<?> items) { super(items); }
		public SignatureComboBox() { super(); }
		
		public void setSignatures(PdfSignatureData selected, PdfSignatureData signatureToWorkWith) {
			selectedSignature = selected;
			signatureToUse = signatureToWorkWith;
		}

		public PdfSignatureData getSelectedSignature() {
			return selectedSignature;
		}
		
		public PdfSignatureData getSignatureToWorkWith() {
			return signatureToUse;
		}
	}
}
