/*
 * Gathers the constructors of the OCR result model behind one interface: the document, pages, each
 * kind of region, lines, words and glyphs. An engine can then build results without naming
 * concrete classes. Regions come from either a Rectangle or a PolygonF. Lines, words and glyphs
 * take the engine accessor that holds their data, together with bounds and a baseline. The
 * parameter lists match the constructors of the corresponding result classes.
 */
package com.ixleza.ocr;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;

/**
 * Makes the objects of an OCR result; an engine builds its results through one.
 */
public interface OcrFactory {
    OcrDocument ocrDocument();

    OcrPage ocrPage(AtalaImage image);

    OcrPage ocrPage(int width, int height, Dpi dpi);

    OcrTextRegion ocrTextRegion(Rectangle bounds);

    OcrTextRegion ocrTextRegion(PolygonF polygon);

    OcrTextRegion ocrTextRegion(Rectangle bounds, OcrTextRotation orientation);

    OcrImageRegion ocrImageRegion(Rectangle bounds, AtalaImage image);

    OcrImageRegion ocrImageRegion(PolygonF polygon, AtalaImage image);

    OcrImageRegion ocrImageRegion(AtalaImage engineImage, boolean polygon);

    OcrTableRegion ocrTableRegion(Rectangle bounds);

    OcrTableRegion ocrTableRegion(PolygonF polygon);

    OcrBarcodeRegion ocrBarcodeRegion(Rectangle bounds, String decoded, OcrBarcodeSymbologies barcodeType);

    OcrBarcodeRegion ocrBarcodeRegion(PolygonF polygon, String decoded, OcrBarcodeSymbologies barcodeType);

    OcrFormElementRegion ocrFormElementRegion(Rectangle bounds);

    OcrFormElementRegion ocrFormElementRegion(PolygonF polygon);

    OcrLine ocrLine(OcrLineAccessor accessor, Rectangle bounds, int baseline);

    OcrWord ocrWord(OcrWordAccessor accessor, Rectangle bounds, int baseline);

    /**
     * OcrGlyph's constructors register the new glyph with its accessor and store the bounds,
     * baseline and any colour there.
     */
    OcrGlyph ocrGlyph(OcrGlyphAccessor accessor, Rectangle bounds, int baseline);

    OcrGlyph ocrGlyph(OcrGlyphAccessor accessor, Rectangle bounds, int baseline, Color color);
}
