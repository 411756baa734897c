/*
 * Measures text in one of the 14 standard fonts using the AFM metrics that PDFBox carries. The
 * constructor loads the AFM and copies its ascent, descent and bounding box into the base class;
 * the leading is never set here, so it stays 0. getCharMetrics maps each character to its
 * windows-1252 byte, then through WinAnsiEncoding to a glyph name, and scales that glyph's AFM
 * width by the text transform.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import java.nio.charset.Charset;

import org.apache.fontbox.afm.FontMetrics;
import org.apache.fontbox.util.BoundingBox;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;

/**
 * The metrics of one of the 14 standard fonts (from the font's AFM file that PDFBox carries), characters
 * measured by their windows-1252 codes in WinAnsiEncoding, as they are written.
 */
public class StandardFontMetrics extends PdfFontMetrics {
    private static final Charset WIN_ANSI = Charset.forName("windows-1252");

    private final FontMetrics afm;

    public StandardFontMetrics(String fontName) {
        afm = Standard14Fonts.getAFM(fontName);
        // Standard14Fonts.getAFM gives null for a name it does not know, and the constructor
        // refuses it rather than leave the metrics empty.
        if (afm == null)
            throw new IllegalArgumentException(fontName);
        setAscent(afm.getAscender());
        setDescent(afm.getDescender());
        BoundingBox box = afm.getFontBBox();
        // The box is turned into the lower-left corner plus width and height: a box from
        // (-100,-200) to (1000,900) gives width 1100 and height 1100.
        setFontBounds(new PdfBounds(box.getLowerLeftX(), box.getLowerLeftY(), box.getWidth(), box.getHeight()));
    }

    public static boolean isStandardFont(String fontName) {
        return Standard14Fonts.containsName(fontName);
    }

    @Override
    protected PdfPoint getCharMetrics(char ch, PdfTransform textTransform) {
        // A character that windows-1252 cannot encode becomes '?' and is measured as that glyph;
        // the & 0xff keeps high codes positive, so 0x80 stays 128 instead of -128.
        String glyph = WinAnsiEncoding.INSTANCE.getName(String.valueOf(ch).getBytes(WIN_ANSI)[0] & 0xff);
        double width = afm.getCharacterWidth(glyph);
        return textTransform.transform(new PdfPoint(width, 0));
    }
}
