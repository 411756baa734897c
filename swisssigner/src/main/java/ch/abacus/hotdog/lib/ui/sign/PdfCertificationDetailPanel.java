/*
 * Shows an editor for the signature fields the user has selected. It has text fields for position,
 * size, page and name, drawn around arrow panels that picture a rectangle, plus buttons to delete
 * a signature or promote it to the certification or personal signature. fillFromSignatureData
 * loads a selection into the fields. Each field edit runs saveCurrentSignature, which writes the
 * field values back into every selected PdfSignatureData and then notifies the caller's
 * modification listener. Button clicks are forwarded to the listeners supplied to the constructor.
 * The selected list is the shared state that links loading, saving and the button actions.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.DefaultPopup;
import ch.abacus.hotdog.lib.ui.OSXPolish;
import ch.abacus.hotdog.lib.ui.VerticalFlowLayout2;
import ch.abacus.hotdog.lib.ui.bar.SignatureRequestMode;
import ch.abacus.hotdog.lib.util.LocaleTools;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.pdf.PdfPageInformationInterface;
import ch.abacus.lib.util.report.sign.PdfSignatureData;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class PdfCertificationDetailPanel extends JPanel implements ActionListener {

	private JPageableTextfield txtLeft, txtTop, txtWidth, txtHeight, txtPage;
	private JTextField txtName;
	private JButton btnDelete, btnMakeCertSig, btnMakePersonal;
	private ActionListener deleteActionListener;
	/**
	 * A private copy of the caller's selection, created here so it is non-null before populate
	 * runs. It is replaced only through fillFromSignatureData, and saveCurrentSignature writes
	 * into each entry.
	 */
	private List<PdfSignatureData> selectedSignatures = new ArrayList<PdfSignatureData>();
	/**
	 * Held by reference, not copied, and used only for the duplicate-name check. It stays null
	 * until fillFromSignatureData receives a list.
	 */
	private List<PdfSignatureData> currentSignatures;
	private ActionListener modificationListener, makeCertSigActionListener, makePersonalListener;
	private PdfPageInformationInterface pageInformationInterface;
	private String invalidSignatureNameMsg;
	private String signatureNameAlreadyExists;
	private String invalidSignatureNameTitle;
	private ArrowPanel arrowDown, arrowHeight, arrowContent, arrowWidth, arrowRight;
	/**
	 * One aggregator per edited value, refilled from the whole selection on each fill. The name
	 * aggregator is the only one built with true.
	 */
	private Property<Float> propertyLeft = new Property<Float>(false), propertyTop = new Property<Float>(false), propertyWidth = new Property<Float>(false), propertyHeight = new Property<Float>(false);
	private Property<Integer> propertyPage = new Property<Integer>(false);
	private Property<String> propertyName = new Property<String>(true);
	
	public PdfCertificationDetailPanel(PdfPageInformationInterface pageInformationInterface, ActionListener makeCertSigActionListener, ActionListener makePersonalListener, ActionListener deleteActionListener, ActionListener modificationListener, NlsMap nlsMap) {
		this.deleteActionListener = deleteActionListener;		
		this.pageInformationInterface = pageInformationInterface;
		this.makePersonalListener = makePersonalListener;
		this.modificationListener = modificationListener;
		this.makeCertSigActionListener = makeCertSigActionListener;
		
		// The listener fields must be assigned before populate runs, because populate reads the
		// crop box and page count from pageInformationInterface and wires the listeners.
		setLayout(new BorderLayout(0, 5));		
		setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
		
		populate(nlsMap);
	}

	/**
	 * Must be called after construction, since the buttons are created in populate. At most one of
	 * the two buttons becomes visible, and any other mode hides both.
	 */
	public void setSignatureRequestMode(SignatureRequestMode mode) {
		btnMakeCertSig.setVisible(mode == SignatureRequestMode.VisibleCertificationNeeded);
		btnMakePersonal.setVisible(mode == SignatureRequestMode.PostSpecialMode);
	}

	private void populate(NlsMap nlsMap) {
		invalidSignatureNameMsg = nlsMap.getText("signature name conflicts with internal name");
		signatureNameAlreadyExists = nlsMap.getText("signature name already exists");
		invalidSignatureNameTitle = nlsMap.getText("error");
		
		btnDelete = new JButton(nlsMap.getText("certify delete button"));
		btnDelete.addActionListener(this);
		btnMakeCertSig = new JButton(nlsMap.getText("certify make certification signature"));
		btnMakeCertSig.addActionListener(this);
		btnMakePersonal = new JButton(nlsMap.getText("certify make personal signature"));
		btnMakePersonal.addActionListener(this);
		
		// The crop box gives the initial upper bounds: 0..width for left and width, 0..height for
		// top and height. For example, a 595 by 842 crop box bounds txtLeft at 595 and txtTop at
		// 842.
		int width = pageInformationInterface.getCropBox().width;
		int height = pageInformationInterface.getCropBox().height;
		txtLeft = new JPageableTextfield(0, width);		
		txtLeft.getEditField().setHorizontalAlignment(SwingConstants.RIGHT);
		txtTop = new JPageableTextfield(0, height);
		txtTop.getEditField().setHorizontalAlignment(SwingConstants.RIGHT);
		txtWidth = new JPageableTextfield(0, width);		
		txtWidth.getEditField().setHorizontalAlignment(SwingConstants.RIGHT);
		txtHeight = new JPageableTextfield(0, height);
		txtHeight.getEditField().setHorizontalAlignment(SwingConstants.RIGHT);
		txtPage = new JPageableTextfield(1, pageInformationInterface.getPageCount());		

		// Page numbers run from 1 to the page count and must be whole numbers, so decimals are
		// switched off for this field only.
		txtPage.getFormat().setParseIntegerOnly(true);
		txtPage.getFormat().setMaximumFractionDigits(0);
		
		// One shared listener for all five numeric fields. It saves first so that the outer
		// modificationListener already sees the updated signature data.
		ActionListener modListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveCurrentSignature();				
				modificationListener.actionPerformed(e);
			}
		};
		
		txtLeft.setModificationListener(modListener);
		txtTop.setModificationListener(modListener);		
		txtWidth.setModificationListener(modListener);		
		txtHeight.setModificationListener(modListener);
		txtPage.setModificationListener(modListener);		
		
		txtName = new JTextField(10);
		new DefaultPopup(txtName);
				
		JPanel panelTopWidthContent = new JPanel(new BorderLayout(0, 10));		
		OSXPolish.installPanel(panelTopWidthContent);		
		
		// The top field sits inside a down-arrow panel in the north slot, which is indented by a
		// 10-pixel strut.
		arrowDown = new ArrowPanel(ArrowPanel.Type.ArrowDown, txtTop);		
		arrowDown.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		arrowDown.add(Box.createHorizontalStrut(10));
		
		arrowDown.add(txtTop);
		
		panelTopWidthContent.add(arrowDown, BorderLayout.NORTH);
		
		// The central rectangle panel holds the name field and is tied to the page field.
		arrowContent = new ArrowPanel(ArrowPanel.Type.Rectangle, txtPage);		
		arrowContent.add(Box.createVerticalStrut(2));
	
		VerticalFlowLayout2 verticalLayout = new VerticalFlowLayout2(VerticalFlowLayout2.HAlignment.Center, VerticalFlowLayout2.VAlignment.Middle, 5, 5, true, false);
		arrowContent.setLayout(verticalLayout);
		
		JPanel panelSignatureName = new JPanel(new BorderLayout(5, 0));
		panelSignatureName.add(txtName, BorderLayout.CENTER);
		Box.Filler boxLeft = (Box.Filler) Box.createHorizontalStrut(2);
		boxLeft.setOpaque(false);
		Box.Filler boxRight = (Box.Filler) Box.createHorizontalStrut(2);
		boxRight.setOpaque(false);		
		panelSignatureName.add(boxLeft, BorderLayout.EAST);
		panelSignatureName.add(boxRight, BorderLayout.WEST);
		
		arrowContent.add(panelSignatureName);
		arrowContent.add(Box.createVerticalStrut(2));
		
		panelTopWidthContent.add(arrowContent, BorderLayout.CENTER);
		
		txtName.addPropertyChangeListener(new PropertyChangeListener() {			
			public void propertyChange(PropertyChangeEvent evt) {
				if ("enabled".equals(evt.getPropertyName())) {
				}
			}
		});
		
		arrowWidth = new ArrowPanel(ArrowPanel.Type.Width, txtWidth.getEditField());
		arrowWidth.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));		
			
		JPanel panelWidth = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		OSXPolish.installPanel(panelWidth);
		panelWidth.add(Box.createHorizontalStrut(2));
		panelWidth.add(txtWidth);
		panelWidth.add(Box.createHorizontalStrut(2));
		
		arrowWidth.add(panelWidth);

		panelTopWidthContent.add(arrowWidth, BorderLayout.SOUTH);
		
		JPanel panelContent = new JPanel(new BorderLayout(2, 0));
		OSXPolish.installPanel(panelContent);
		arrowRight = new ArrowPanel(ArrowPanel.Type.ArrowRight, txtLeft);
		arrowRight.setLayout(new VerticalFlowLayout2(false, false));
		// The offsets move the right arrow below the top field's row, so it lines up with the
		// rectangle rather than with txtTop. The strut below does the same for txtLeft, with 15
		// pixels of padding instead of 5.
		arrowRight.setOffsetTopLeft(new Point(0, txtTop.getMinimumSize().height + 5));
		arrowRight.setOffsetRightBottom(new Point(5, 0));
		arrowRight.add(Box.createVerticalStrut(txtTop.getMinimumSize().height + 15));

		arrowRight.add(txtLeft);

		panelContent.add(arrowRight, BorderLayout.WEST);
		
		arrowHeight = new ArrowPanel(ArrowPanel.Type.Height, txtHeight.getEditField());
		arrowHeight.setLayout(new VerticalFlowLayout2(VerticalFlowLayout2.HAlignment.Left, VerticalFlowLayout2.VAlignment.Middle));
		
		JPanel panelHeight = new JPanel(new VerticalFlowLayout2(VerticalFlowLayout2.HAlignment.Center, VerticalFlowLayout2.VAlignment.Middle, 0, 0, false, false));
		OSXPolish.installPanel(panelHeight);
		panelHeight.add(Box.createVerticalStrut(2));
		panelHeight.add(txtHeight);
		panelHeight.add(Box.createVerticalStrut(2));
		arrowHeight.add(panelHeight);
		// The height arrow is inset by the top field's height at the top and by the width field's
		// height at the bottom, so it spans only the rectangle.
		arrowHeight.setOffsetRightBottom(new Point(0, 8 + txtWidth.getMinimumSize().height));
		arrowHeight.setOffsetTopLeft(new Point(0, txtTop.getMinimumSize().height + 8));
		
		panelContent.add(arrowHeight, BorderLayout.EAST);
		
		panelContent.add(panelTopWidthContent, BorderLayout.CENTER);		
		add(panelContent, BorderLayout.CENTER);				
		
		JPanel panelButtons = new JPanel(new VerticalFlowLayout2());
		OSXPolish.installPanel(panelButtons);
		panelButtons.setBorder(BorderFactory.createEmptyBorder());
		panelButtons.add(btnMakeCertSig);
		panelButtons.add(btnMakePersonal);
		panelButtons.add(btnDelete);
		add(panelButtons, BorderLayout.SOUTH);			
			
		// Initial empty fill. saveCurrentSignature has nothing to write yet, and every field and
		// button starts disabled.
		fillFromSignatureData(null, null, true);
	}

	/**
	 * checks whether the signature name is a duplicate or conflicts with the
	 * internal logic of this application. If duplicate or conflicting, alerts user 
	 * (and returns false).
	 * 
	 * @param currentName (new) name entered by the user
	 * @param currentSignature signature to rename
	 * @return true if the name is fine, false otherwise.
	 */
	private boolean isValidSignatureName(String currentName,
			PdfSignatureData currentSignature) {
		// Checks every failing rule, so one call can show several dialogs: one per clashing
		// signature plus one for the reserved name. The loop needs currentSignatures to be
		// non-null. Names are compared ignoring case, so "Sig A" clashes with an existing "sig a".
		// A signature never clashes with itself, because it is skipped by identity.
		boolean ok = true;
		for (PdfSignatureData signature : currentSignatures) {
			if (signature != currentSignature) {
				if (signature.getSignatureName().equalsIgnoreCase(currentName)) {
					JOptionPane.showMessageDialog(this, signatureNameAlreadyExists, invalidSignatureNameTitle, JOptionPane.ERROR_MESSAGE);
					ok = false;
				}
			}
		}
		if (currentName.equalsIgnoreCase("signature1")){ // reserved name
			ok = false;
			JOptionPane.showMessageDialog(this, invalidSignatureNameMsg, invalidSignatureNameTitle, JOptionPane.ERROR_MESSAGE);
		}
		// Renaming the global certification signature is refused without showing any dialog.
		if (GlobalStatusHolder.instance.getCertificationSignature() == currentSignature){
			ok = false;
		}
		return ok;
	}

	public void fillFromSignatureData(List<PdfSignatureData> signatures, List<PdfSignatureData> currentlySelectedSignatures, boolean updateCurrentValues) {		
		// The bounds are refreshed on every fill, because the page information may have changed
		// since the fields were built.
		int width = pageInformationInterface.getCropBox().width;
		int height = pageInformationInterface.getCropBox().height;
		txtLeft.setMaximumValue(width);
		txtTop.setMaximumValue(height);
		txtWidth.setMaximumValue(width);
		txtHeight.setMaximumValue(height);		
		txtPage.setMaximumValue(pageInformationInterface.getPageCount());		
		
		// The save must come before the selection is replaced. Otherwise the pending field values
		// would be written into the newly selected signatures instead of the ones they were edited
		// for.
		if (updateCurrentValues) {
			saveCurrentSignature();					
		}
		
		selectedSignatures.clear();
		if (currentlySelectedSignatures != null) {
			selectedSignatures.addAll(currentlySelectedSignatures);
		}				
		currentSignatures = signatures;
				
		// Editing needs at least one selected signature, while promotion needs exactly one,
		// because actionPerformed passes only the first entry.
		boolean fillIt = selectedSignatures.size() > 0;		
				
		txtLeft.setEnabled(fillIt);
		txtTop.setEnabled(fillIt);
		txtWidth.setEnabled(fillIt);
		txtHeight.setEnabled(fillIt);
		txtName.setEnabled(fillIt);
		txtPage.setEnabled(fillIt);
		
		btnDelete.setEnabled(fillIt);
		
		btnMakeCertSig.setEnabled(selectedSignatures.size() == 1);
		btnMakePersonal.setEnabled(selectedSignatures.size() == 1);
		
		// The aggregators are cleared before each fill, so values from an earlier selection never
		// mix into the current one.
		propertyHeight.getValues().clear();
		propertyWidth.getValues().clear();
		propertyLeft.getValues().clear();
		propertyTop.getValues().clear();
		propertyName.getValues().clear();
		propertyPage.getValues().clear();
		
		for (PdfSignatureData data : selectedSignatures){			 
			propertyHeight.getValues().add(data.getRectangle().getHeight());
			propertyLeft.getValues().add(data.getRectangle().getX());
			propertyTop.getValues().add(data.getRectangle().getY());
			propertyWidth.getValues().add(data.getRectangle().getWidth());
			propertyName.getValues().add(data.getSignatureName());
			propertyPage.getValues().add(data.getPage());			
		}

		txtLeft.setTextSilent(LocaleTools.getString(propertyLeft.getAppropriateValue()));
		txtTop.setTextSilent(LocaleTools.getString(propertyTop.getAppropriateValue()));
		txtWidth.setTextSilent(LocaleTools.getString(propertyWidth.getAppropriateValue()));
		txtHeight.setTextSilent(LocaleTools.getString(propertyHeight.getAppropriateValue()));
		txtPage.setTextSilent(LocaleTools.getString(propertyPage.getAppropriateValue()));		

		txtName.setText(propertyName.getAppropriateValue());		
		// This overrides the enabled state set above. The name can be edited only with a single
		// selection that is neither the certification nor the personal signature. The size test
		// runs first, so get(0) is reached only when an entry exists. When the field is disabled
		// it is emptied, and saveCurrentSignature then skips renaming.
		txtName.setEnabled(selectedSignatures.size() == 1 && GlobalStatusHolder.instance.getCertificationSignature() != selectedSignatures.get(0) && GlobalStatusHolder.instance.getPersonalSignature() != selectedSignatures.get(0));
		if (!txtName.isEnabled()) {			
			txtName.setText("");
		}				
	}

	/**
	 * Writes the same field values into every selected signature, so with three signatures
	 * selected all three get identical geometry and page.
	 */
	private void saveCurrentSignature() {				
		for (PdfSignatureData currentSignature : selectedSignatures) {
			if (currentSignature != null) {
				if (currentSignature.getRectangle() != null) {
					try {
						// All four numbers are parsed before any setter runs. If one field fails
						// to parse, the whole rectangle keeps its old values. Signatures without a
						// rectangle get no geometry at all.
						float left = Float.valueOf(LocaleTools.getFloat(txtLeft.getText()));
						float top = Float.valueOf(LocaleTools.getFloat(txtTop.getText()));
						float width = Float.valueOf(LocaleTools.getFloat(txtWidth.getText()));
						float height = Float.valueOf(LocaleTools.getFloat(txtHeight.getText()));						
						currentSignature.getRectangle().setX(left);
						currentSignature.getRectangle().setY(top);	
						currentSignature.getRectangle().setWidth(width);	
						currentSignature.getRectangle().setHeight(height);
					} 
					catch (NumberFormatException n) {
					}
				}				
				// The page is parsed separately, so a bad page entry does not block the geometry
				// update, and the reverse holds too.
				try {
					currentSignature.setPage(Integer.parseInt(txtPage.getText()));
				} 
				catch (NumberFormatException n) {
				}
				// An empty name means no rename. A non-empty name is applied only if
				// isValidSignatureName accepts it for this signature.
				if (txtName.getText().length() > 0) {
					if (isValidSignatureName(txtName.getText(), currentSignature)) {
						currentSignature.setSignatureName(txtName.getText());
					}
				}
			}
		}		
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnDelete) {
			deleteActionListener.actionPerformed(e);
		}
		else if (e.getSource() == btnMakeCertSig){
			// The selected signature becomes the event source. This is reachable only when the
			// button is enabled, which requires exactly one selected entry.
			makeCertSigActionListener.actionPerformed(new ActionEvent(selectedSignatures.get(0), 0, ""));
		}
		else if (e.getSource() == btnMakePersonal){
			makePersonalListener.actionPerformed(new ActionEvent(selectedSignatures.get(0), 0, ""));
		}
	}

}
