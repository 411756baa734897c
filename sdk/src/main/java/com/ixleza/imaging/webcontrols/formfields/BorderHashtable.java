/*
 * Converts a border's color, style and corner radii into a string-keyed table and back. The first
 * constructor writes entries under static key names, and the map constructor copies every entry of
 * an existing map. getBorderColor and ImportInto then read those entries back into PDF objects.
 * The key names and the beveled style name are assigned in the static initializer.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.annotations.AnnotationBorder;
import com.ixleza.pdfdoc.generating.annotations.BorderStyle;
import com.ixleza.pdfdoc.generating.annotations.BorderStyleKind;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfColor;

import java.util.HashMap;

public class BorderHashtable extends BasePdfHashtable {
	private static final long serialVersionUID = 1L;
	public static String ColorField = null;
	public static String CmykColorField = null;
	public static String ThicknessField = null;
	public static String StyleField = null;
	public static String HorizCornerField = null;
	public static String VertCornerField = null;
	
	private static final String beveledStyleName; 
	
	/**
	 * The switch has only a default branch, so every style kind goes through EnumToString.
	 */
	private static String styleKindName(BorderStyleKind styleKind) {
		switch (styleKind) {
			default:
				return EnumToString(styleKind);
		}
	}
	
	/**
	 * Tries three matches in turn: the beveled name exactly, then the exact enum constant name,
	 * then its upper-cased form. A null or unmatched name falls through both caught lookups and
	 * yields NONE.
	 */
	private static BorderStyleKind parseStyleKind(String styleName) {
		if (beveledStyleName.equals(styleName))
			return BorderStyleKind.BEVELED;
		try {
			return BorderStyleKind.valueOf(BorderStyleKind.class, styleName);
		}
		catch (Exception ex) {
		}
		try {
			return BorderStyleKind.valueOf(BorderStyleKind.class, styleName.toUpperCase());
		}
		catch (Exception ex) {
		}
		return BorderStyleKind.NONE;
	}
	
	public BorderHashtable(PdfColor color, BorderStyle style, AnnotationBorder border) {
		put(ColorField, ColorToString(color));
		// Both plain and CMYK color entries are stored, so that getBorderColor can fall back to
		// the CMYK form.
		put(CmykColorField, CmykColorToString(com.ixleza.internals.reflection.SafeCast.as(color, PdfCmykColor.class)));
		// Thickness and style kind are written only when a style is given. With a null style both
		// keys stay absent, and ImportInto skips them.
		if (style != null) {
			put(ThicknessField, style.getWidth());
			put(StyleField, styleKindName(style.getStyleKind()));
		}
		if (border != null) {
			put(HorizCornerField, border.getHorizontalCornerRadius());
			put(VertCornerField, border.getVerticalCornerRadius());
		}
	}

	/**
	 * Copies every entry unchanged. Each key must be a String, or the cast throws
	 * ClassCastException.
	 */
	public BorderHashtable(HashMap source) {
        for (Object oKey : source.keySet()) {
            String key = (String)oKey;
            put(key, source.get(key));
        }
	}
	
	public PdfColor getBorderColor() {
		// The plain color entry wins. The CMYK entry is parsed only when that yields null and the
		// CMYK key is present.
		PdfColor result = StringToColor(getString(ColorField));
		if (result == null && get(CmykColorField) != null) {
			result = StringToCmykColor(getString(CmykColorField));
		}
		return result;
	}

	/**
	 * Applies the stored thickness, style kind and corner radii to the given style and border,
	 * changing non-null arguments in place.
	 */
	public void ImportInto(PdfColor color, BorderStyle style, AnnotationBorder border) {
		// With no style passed but either style key present, a style is built whose thickness
		// defaults to 0 when its key is missing.
		if (style == null && (get(ThicknessField) != null || get(StyleField) != null)) {
			style = new BorderStyle();
			double thickness = 0;
			if (get(ThicknessField) != null)
				thickness = getDouble(ThicknessField);
			style.setWidth(thickness);
			style.setStyleKind(parseStyleKind(getString(StyleField)));
		}
		// A missing radius defaults to 0. A table holding only a horizontal radius of 4 therefore
		// sets radii 4 and 0.
		if (get(HorizCornerField) != null || get(VertCornerField) != null) {
			double horizRadius = 0;
			double vertRadius = 0;
			
			if (get(HorizCornerField) != null)
				horizRadius = getDouble(HorizCornerField);
			if (get(VertCornerField) != null)
				vertRadius = getDouble(VertCornerField);
			
			if (border == null)
				border = new AnnotationBorder();
			border.setHorizontalCornerRadius(horizRadius);
			border.setVerticalCornerRadius(vertRadius);
		}
		
		// These later steps also apply thickness and style kind to a passed-in style. For a style
		// created above, they set the same values again.
		if (get(ThicknessField) != null) {
			if (style == null)
				style = new BorderStyle();
			style.setWidth(getDouble(ThicknessField));
		}
		if (get(StyleField) != null) {
			if (style == null) {
				style = new BorderStyle();
			}
			style.setStyleKind(parseStyleKind(getString(StyleField)));
		}
	}
	
	// Decodes the XOR-encoded literals in order.
	static {
		String[] encoded = { "", "", "", "", "", "", "" };
		String[] strs = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] tmp_char = encoded[n].toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 5) {
				case 0: key = 3; break;
				case 1: key = 123; break;
				case 2: key = 67; break;
				case 3: key = 1; break;
				default: key = 14;
				}
				tmp_char[i] = (char) (tmp_char[i] ^ key);
				i++;
			} while (i < tmp_char.length);
			strs[n] = new String(tmp_char).intern();
		}
		// The index order is fixed: the beveled style name comes first, then the six keys in
		// declaration order.
		beveledStyleName = strs[0];
		ColorField = strs[1];
		CmykColorField = strs[2];
		ThicknessField = strs[3];
		StyleField = strs[4];
		HorizCornerField = strs[5];
		VertCornerField = strs[6];
	}
}
