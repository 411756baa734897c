// Stand-in for org.jpedal.render.output.TextBlock of the PDF viewer library (outside code): a run of text for HTML/SVG output.
package org.jpedal.render.output;

import java.awt.Rectangle;

public class TextBlock {
    /** true for SVG text, false for text of a stream */
    protected boolean isSVG;
    public String text = "";
    public float x, y;
    public FontMapper fontMapper;

    public TextBlock() {
    }

    public TextBlock(String decodedText, float x, FontMapper currentFontMap, float textPointer_y, float scaling, float factor, int ii,
                     float scaledTextSeparator, Rectangle textLine, float[][] textCTM, float scaledAscent, float scaledDescent, int firstChar,
                     float recalcedWidth, float bestWidth, boolean isTextSplit) {
        text = decodedText;
        this.x = x;
        y = textPointer_y;
        fontMapper = currentFontMap;
    }

    public boolean isSVG() {
        return isSVG;
    }
}
