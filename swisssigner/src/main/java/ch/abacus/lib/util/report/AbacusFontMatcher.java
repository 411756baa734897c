/*
 * Supplies JPedal's helper hooks and resolves PDF font names to installed Java fonts. Paint and
 * images pass through unchanged. setFont runs findMatchingFont twice. The first pass compares the
 * requested name exactly, ignoring case, with family names and then with PostScript names. If that
 * fails, the second pass repeats the search with blanks removed from the installed names, so a PDF
 * name "ArialBlack" can match an installed family "Arial Black".
 */
package ch.abacus.lib.util.report;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;

import org.jpedal.color.PdfPaint;
import org.jpedal.external.JPedalHelper;
import org.jpedal.fonts.PdfFont;
import org.jpedal.fonts.glyph.PdfJavaGlyphs;

public class AbacusFontMatcher implements JPedalHelper {

	public void setPaint(Graphics2D g2, PdfPaint textFillCol, int type, boolean opOverride) {
		g2.setPaint(textFillCol);
	}

	public BufferedImage processImage(BufferedImage image, int type, boolean imageType) {
		return image;
	}

	/**
	 * Builds style bits from substrings of the lowercased PostScript name. For example,
	 * "Arial-BoldItalicMT" contains both "bold" and "italic", which gives BOLD|ITALIC.
	 */
	private int getWeightFromPostscriptName(String psName) {
		int fontweight = Font.PLAIN;
		psName = psName.toLowerCase();
		if (psName.contains("bold")) {
			fontweight |= Font.BOLD;
		}
		if (psName.contains("italic") || psName.contains("oblique")) {
			fontweight |= Font.ITALIC;
		}
		return fontweight;
	}

	public Font getJavaFontX(PdfFont pdfFont, int fontSize) {
		return pdfFont.getGlyphData().getUnscaledFont().deriveFont((float) fontSize);
	}

	/**
	 * With crapmode false the name is returned as is. Otherwise every space is dropped. Only the
	 * installed name goes through this; the requested name is never changed.
	 */
	private String removeBlanks(String name, boolean crapmode) {
		if (!crapmode) {
			return name;
		}
		StringBuilder tmp = new StringBuilder();

		StringBuilder rem = new StringBuilder(name);

		for (int i = 0; i < rem.length(); i++) {
			if (rem.charAt(i) != ' ') {
				tmp.append(rem.charAt(i));
			}
		}
		return tmp.toString();
	}

	// Tries the font family names first, then the PostScript names of all fonts
	public Font findMatchingFont(String name, int size, boolean crapmode) {

		String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		for (String element : names) {
			if (name.equalsIgnoreCase(removeBlanks(element, crapmode))) {
				// A family match gets the plain style, since the family name alone says nothing
				// about weight.
				return new Font(element, Font.PLAIN, size);
			}
		}

		Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
		for (Font element : fonts) {
			if (name.equalsIgnoreCase(removeBlanks(element.getPSName(), crapmode))) {
				// A PostScript match takes its style from that name, and the int size is widened
				// to a float point size.
				return element.deriveFont(this.getWeightFromPostscriptName(element.getPSName()), size);
			}
		}

		return null;
	}

	public Font setFont(PdfJavaGlyphs pdfJavaGlyphs, String name, int type) {
		// The type argument is used as the point size in both passes.
		Font result = findMatchingFont(name, type, false);
		if (result == null) {
			result = findMatchingFont(name, type, true);
		}

		return result;
	}

}
