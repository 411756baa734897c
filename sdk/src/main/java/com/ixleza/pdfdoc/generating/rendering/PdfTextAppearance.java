/*
 * Holds a text state that is shared by text drawing and by form default appearances. Every
 * text-state field starts at the PDF initial value, and each is...Default check compares against
 * that value exactly, so a writer can leave out the operator for an unchanged value. Colours start
 * unset. needsFillColor and needsStrokeColor combine whether a colour is set with what the render
 * mode paints. toDAString hands the whole state to PdfTextRenderer, together with a mapping that
 * names the font.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.midlevelextensions.PdfTextRenderer;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import java.io.Serializable;

/**
 * How text looks: font and size, and the text state (character and word spacing, horizontal scaling
 * in percent, leading, rise, render mode, colours, text matrix). A value still at its PDF default
 * need not be written.
 */
public class PdfTextAppearance implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fontName;
    /**
     * Set only by the constructor or the setter; unlike the text-state fields, it has no default
     * check.
     */
    private double fontSize;
    private double characterSpacing;
    private double wordSpacing;
    /**
     * A percentage: 100 leaves glyph widths unchanged, and 50 halves them.
     */
    private double horizontalScaling = 100.0;
    private double leading;
    private double rise;
    private PdfTextRenderMode renderMode = PdfTextRenderMode.FILL;
    /**
     * Null means no colour is set, so needsFillColor is false whatever the render mode.
     */
    private PdfColor fillColor;
    private PdfColor strokeColor;
    private PdfTransform matrix = PdfTransform.identity();

    public PdfTextAppearance(String fontName, double fontSize) {
        this.fontName = fontName;
        this.fontSize = fontSize;
    }

    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String value) {
        fontName = value;
    }

    public final double getFontSize() {
        return fontSize;
    }

    public final void setFontSize(double value) {
        fontSize = value;
    }

    public final double getCharacterSpacing() {
        return characterSpacing;
    }

    public final void setCharacterSpacing(double value) {
        characterSpacing = value;
    }

    /**
     * The comparison is exact, so a value of 1e-9 counts as not default.
     */
    public final boolean isCharacterSpacingDefault() {
        return characterSpacing == 0;
    }

    public final double getWordSpacing() {
        return wordSpacing;
    }

    public final void setWordSpacing(double value) {
        wordSpacing = value;
    }

    public final boolean isWordSpacingDefault() {
        return wordSpacing == 0;
    }

    public final double getHorizontalScaling() {
        return horizontalScaling;
    }

    public final void setHorizontalScaling(double value) {
        horizontalScaling = value;
    }

    public final boolean isHorizontalScalingDefault() {
        return horizontalScaling == 100.0;
    }

    public final double getLeading() {
        return leading;
    }

    public final void setLeading(double value) {
        leading = value;
    }

    public final boolean isLeadingDefault() {
        return leading == 0;
    }

    public final double getRise() {
        return rise;
    }

    public final void setRise(double value) {
        rise = value;
    }

    public final boolean isRiseDefault() {
        return rise == 0;
    }

    public final PdfTextRenderMode getRenderMode() {
        return renderMode;
    }

    public final void setRenderMode(PdfTextRenderMode value) {
        renderMode = value;
    }

    public final boolean isRenderModeDefault() {
        return renderMode == PdfTextRenderMode.FILL;
    }

    public final PdfColor getFillColor() {
        return fillColor;
    }

    public final void setFillColor(PdfColor value) {
        fillColor = value;
    }

    /** Whether a fill colour is set and the render mode fills. */
    public final boolean needsFillColor() {
        // For example, a fill colour set with render mode STROKE gives false, since STROKE does
        // not fill; with FILL_STROKE it gives true.
        return fillColor != null && renderMode.fills();
    }

    public final PdfColor getStrokeColor() {
        return strokeColor;
    }

    public final void setStrokeColor(PdfColor value) {
        strokeColor = value;
    }

    /** Whether a stroke colour is set and the render mode strokes. */
    public final boolean needsStrokeColor() {
        // A stroke colour set under the initial FILL mode gives false, so setting a stroke colour
        // alone does not make this true.
        return strokeColor != null && renderMode.strokes();
    }

    public final PdfTransform getMatrix() {
        return matrix;
    }

    public final void setMatrix(PdfTransform value) {
        matrix = value;
    }

    /** @return the default appearance string (/DA) of the text state, the font named by its resource name */
    public String toDAString(final String fontResourceName) {
        // The mapping ignores the name it is given and returns fontResourceName for any font, so
        // the string names that resource whatever fontName holds.
        return PdfTextRenderer.toDAString(this, new StringMappingFunc() {
            @Override
            public String map(String name) {
                return fontResourceName;
            }
        });
    }
}
