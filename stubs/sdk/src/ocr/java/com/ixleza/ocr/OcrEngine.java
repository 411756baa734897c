package com.ixleza.ocr;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.ocr.fonts.FontStyle;

import java.awt.Rectangle;
import java.util.EnumSet;
import java.util.List;

/**
 * Stand-in for the OCR engine, a host program that no registry serves. It recognizes nothing
 * itself: it is given the lines of words found on a page image (text, bounds, font) and hands
 * back the OCR result as the library's factory builds it — one text region per page, its
 * lines, words and a glyph per character (each word's width shared evenly among its
 * characters). It is compiled with the library (sdk/pom.xml adds this folder), as it builds the
 * library's OCR objects.
 */
public class OcrEngine {
    private final OcrFactory factory;

    /** A word found on a page. */
    public static final class Word {
        final String text;
        final Rectangle bounds;
        final String fontName;
        final float fontSize;

        public Word(String text, Rectangle bounds, String fontName, float fontSize) {
            this.text = text;
            this.bounds = bounds;
            this.fontName = fontName;
            this.fontSize = fontSize;
        }
    }

    public OcrEngine(OcrFactory factory) {
        this.factory = factory;
    }

    /** @return a document of one page per image, each holding the lines given for it */
    public OcrDocument recognize(List<AtalaImage> images, List<List<List<Word>>> linesPerPage) {
        OcrDocument document = factory.ocrDocument();
        for (int i = 0; i < images.size(); i++)
            document.getPages().add(recognize(images.get(i), linesPerPage.get(i)));
        return document;
    }

    private OcrPage recognize(AtalaImage image, List<List<Word>> lines) {
        OcrPage page = factory.ocrPage(image);
        Rectangle regionBounds = null;
        for (List<Word> line : lines)
            for (Word word : line)
                regionBounds = regionBounds == null ? new Rectangle(word.bounds) : regionBounds.union(word.bounds);
        if (regionBounds == null)
            return page;
        OcrTextRegion region = factory.ocrTextRegion(regionBounds);
        page.getRegions().add(region);
        for (List<Word> words : lines) {
            Rectangle lineBounds = new Rectangle(words.get(0).bounds);
            for (Word word : words)
                lineBounds = lineBounds.union(word.bounds);
            int baseline = lineBounds.y + lineBounds.height;
            OcrLine line = factory.ocrLine(new OcrLineAccessor() {
            }, lineBounds, baseline);
            region.getLines().add(line);
            for (Word w : words) {
                OcrWord word = factory.ocrWord(new OcrWordAccessor() {
                }, w.bounds, baseline);
                line.getWords().add(word);
                int n = w.text.length();
                for (int c = 0; c < n; c++) {
                    int x0 = w.bounds.x + w.bounds.width * c / n;
                    int x1 = w.bounds.x + w.bounds.width * (c + 1) / n;
                    Rectangle glyphBounds = new Rectangle(x0, w.bounds.y, x1 - x0, w.bounds.height);
                    word.getGlyphs().add(factory.ocrGlyph(new BasicOcrGlyphAccessor(w.text.charAt(c), w.fontName,
                            EnumSet.noneOf(FontStyle.class), w.fontSize), glyphBounds, baseline));
                }
            }
        }
        return page;
    }
}
