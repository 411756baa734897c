package ch.abacus.hotdog.lib.util.js;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfIndirectReference;

/**
 * A font of the document that is not embedded: its name, its font dictionary and the reference to
 * it.
 */
public class FontInfo {
	private String name;
	private final PdfDictionary font;
	private final PdfIndirectReference reference;

	public FontInfo(String name, PdfDictionary font, PdfIndirectReference reference) {
		this.name = name;
		this.font = font;
		this.reference = reference;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public PdfDictionary getFont() {
		return font;
	}

	public PdfIndirectReference getReference() {
		return reference;
	}
}
