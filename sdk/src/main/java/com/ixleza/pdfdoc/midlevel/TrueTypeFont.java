/*
 * Models a TrueType font dictionary whose Type and Subtype come from constant getters and whose
 * other entries are annotated properties. Reading from a file goes through initializeProperty,
 * which copies the Widths array into a list of Double and skips Type and Subtype.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;

import java.util.ArrayList;
import java.util.List;

/**
 * A TrueType font dictionary: its name, the range of codes with their widths (glyph space) and its descriptor.
 */
public class TrueTypeFont extends DelayableObject {
    private String baseFont;
    private int firstChar;
    private int lastChar;
    /**
     * Starts as an empty list, so a font built in code has no widths until some are added or set.
     */
    private List<Double> widths = new ArrayList<Double>();
    private FontDescriptor fontDescriptor;

    @PdfProperty(flags = 8)
    public String getType() { return "Font"; }

    @PdfProperty(flags = 8)
    public String getSubtype() { return "TrueType"; }

    @PdfProperty(flags = 8)
    public String getBaseFont() { return baseFont; }
    public void setBaseFont(String value) { baseFont = value; }

    @PdfProperty(flags = 8)
    public int getFirstChar() { return firstChar; }
    public void setFirstChar(int value) { firstChar = value; }

    @PdfProperty(flags = 8)
    public int getLastChar() { return lastChar; }
    public void setLastChar(int value) { lastChar = value; }

    @PdfProperty(flags = 8)
    public List<Double> getWidths() { return widths; }
    public void setWidths(List<Double> value) { widths = value; }

    @PdfProperty(flags = 9)
    public FontDescriptor getFontDescriptor() { return fontDescriptor; }
    public void setFontDescriptor(FontDescriptor value) { fontDescriptor = value; }

    @Override
    protected void initializeProperty(PdfDocument2 document, String name, PropertyAccessor accessor, PropertyInfo info,
            PdfObject value, boolean isEncrypted, PdfDictionary dict, XrefEntry entry) {
        if (name.equals("Widths")) {
            // A null conversion result leaves an empty list rather than null, because the loop
            // checks w before indexing.
            double[] w = (double[]) toValue(document, value, double[].class, entry);
            widths = new ArrayList<Double>();
            for (int i = 0; w != null && i < w.length; i++)
                widths.add(w[i]);
        } else if (!name.equals("Type") && !name.equals("Subtype")) {
            super.initializeProperty(document, name, accessor, info, value, isEncrypted, dict, entry);
        }
    }
}
