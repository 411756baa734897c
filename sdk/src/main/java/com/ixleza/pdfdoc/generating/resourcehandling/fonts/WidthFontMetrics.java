/*
 * Turns a TrueType font's descriptor and widths list into metrics for the PdfFontMetrics base. The
 * constructor copies the font's first and last character codes and the descriptor's ascent,
 * descent, leading and bounding box, then getCharMetrics reads each character's advance from the
 * widths list. A font without a descriptor is rejected at construction, so every instance that
 * gets built has its metrics and FontHolder set.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.midlevel.FontDescriptor;
import com.ixleza.pdfdoc.midlevel.TrueTypeFont;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class WidthFontMetrics extends PdfFontMetrics {
	
	/**
	 * Inclusive range of codes covered by the widths list; codes outside it get no width.
	 */
	private int firstChar, lastChar;

	private TrueTypeFont font;
	
	private FontHolder fontHolder;

	public WidthFontMetrics(TrueTypeFont font) {
		this.font = font;
		this.firstChar = font.getFirstChar();
		this.lastChar = font.getLastChar();
		
		FontDescriptor descriptor = font.getFontDescriptor();
		if (descriptor != null) {
			this.setAscent(descriptor.getAscent());
			this.setDescent(descriptor.getDescent());
			this.setLeading(descriptor.getLeading());		
			// Passes the box's minimum X and maximum Y together with its width and height.
			PdfBounds bounds = new PdfBounds(descriptor.getFontBBox().getMinX(), descriptor.getFontBBox().getMaxY(), descriptor.getFontBBox().getWidth(), descriptor.getFontBBox().getHeight());
			this.setFontBounds(bounds);		
			
			this.setFontHolder(new FontHolder());
			((FontHolder)this.getFontHolder()).setTTFont((TrueTypeFont)font);
		}
			 
		
		else
			throw new PdfException(missingDescriptorMessage);
	}
	
	@Override
	protected PdfPoint getCharMetrics(char ch, PdfTransform textTransform) {
		PdfPoint size = PdfPoint.empty();
		// Out-of-range characters keep the empty point, so they add no advance.
		if (ch < firstChar || ch > lastChar) {
			// do not get metrics for chars
			// that are outside specified range of font
		} else {
			// The widths list starts at firstChar: with firstChar 32, 'A' (65) reads entry 33.
			// Each entry must be a Double.
			double w = (Double) font.getWidths().get(ch - firstChar);
			size = new PdfPoint(w, 0);			
		}
			
		// The advance is mapped through the text transform, so its scaling and rotation apply to
		// the result.
		return (PdfPoint) textTransform.transform(size);
	}

	@AtalaInternal
	public final FontHolder getFontHolder() {
		return fontHolder;
	}
	
	private final void setFontHolder(FontHolder value) {
		fontHolder = value;
	}
	
	// Localizable strings used in code.
	private static final String missingDescriptorMessage;
	static {
		missingDescriptorMessage = decode("");
	}

	// Each character is XOR-ed with a key that cycles every five positions.
	private static String decode(String str) {
		char[] chars = str.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 5) {
			case 0:
				key = 55;
				break;
			case 1:
				key = 102;
				break;
			case 2:
				key = 73;
				break;
			case 3:
				key = 37;
				break;
			default:
				key = 60;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
