/*
 * Draws each PdfSignatureData in a list. The certification and personal signatures, found by
 * identity with the global status holder, are labelled with localized role names in italics and
 * get the certification icon. Every other signature shows its own name in the normal font, with an
 * icon that depends on whether it has a rectangle. Every label ends with the localized "on page"
 * text and the page number.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.sign.PdfSignatureData;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

public class PdfCertificationSignatureRenderer extends DefaultListCellRenderer {

	private NlsMap nlsMap;
	private Font certFont;
	/**
	 * Captured from the default renderer font when the object is built. Because one component is
	 * reused for every cell, each branch must reset the font, or italics from a certification row
	 * would carry over to later rows.
	 */
	private Font normalFont = getFont();	
	
	private static final Icon ICON_VISIBLE = ImageLoader.getImageIcon("certify3.png");	
	private static final Icon ICON_INVISIBLE = ImageLoader.getImageIcon("certify2.png");
	private static final Icon ICON_CERT = ImageLoader.getImageIcon("certify.png");	
	
	public PdfCertificationSignatureRenderer(){
		certFont = getFont().deriveFont(Font.ITALIC);
		nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.FilingForm);
	}
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		PdfSignatureData data = (PdfSignatureData) value;
		
		// For a null value only the default text and colours set by super apply. The font and icon
		// keep whatever the previous cell left.
		if (data != null) {			
			StringBuilder sb = new StringBuilder();
			if (GlobalStatusHolder.instance.getCertificationSignature() == data){				
				sb.append(nlsMap.getText("certify certification signature")).append(" ").append(nlsMap.getText("certify on page")).append(" ").append(data.getPage());
				setFont(certFont);
			}
			else if (GlobalStatusHolder.instance.getPersonalSignature() == data){
				sb.append(nlsMap.getText("certify personal signature")).append(" ").append(nlsMap.getText("certify on page")).append(" ").append(data.getPage());
				setFont(certFont);				
			}
			else {				
				sb.append(data.getSignatureName()).append(" ").append(nlsMap.getText("certify on page")).append(" ").append(data.getPage());
				setFont(normalFont);
			}			
			setText(sb.toString());			
			// decide which icon to use
			if (GlobalStatusHolder.instance.getCertificationSignature() != data && GlobalStatusHolder.instance.getPersonalSignature() != data) {
				// No rectangle means the signature has no visible area, so it gets the
				// invisible-signature icon.
				setIcon(data.getRectangle() == null ? ICON_INVISIBLE : ICON_VISIBLE);
			}
			else {
				setIcon(ICON_CERT);
			}
		}
		return this;
	}

}
