/*
 * Marks a TextBlock as SVG text by setting the inherited isSVG flag in each constructor; the full
 * constructor passes every position, font and metric argument to TextBlock unchanged.
 */
package org.jpedal.render.output;

import java.awt.Rectangle;

/**
 * allows easy distinction between SVG text and stream
 */
public class SVGTextBlock extends TextBlock {

    public SVGTextBlock(){

        isSVG=true;
    }

    public SVGTextBlock(String decodedText, float x, FontMapper currentFontMap, float textPointer_y, float scaling, float factor, int ii,
                        float scaledTextSeparator, Rectangle textLine, float[][] textCTM, float scaledAscent, float scaledDescent, int firstChar,
                        float recalcedWidth, float bestWidth, boolean isTextSplit) {

        super(decodedText, x, currentFontMap, textPointer_y, scaling, factor, ii,
                scaledTextSeparator, textLine, textCTM, scaledAscent, scaledDescent, firstChar,
                recalcedWidth, bestWidth, isTextSplit);

        isSVG=true;
    }
}
