/*
 * Runs OCR output through PdfTranslator. A 300x150 grayscale page at 150 dpi with one line of two
 * words goes through OcrEngine, then prepare makes one image ticket per page. pageContent draws
 * the page image and lays the words over it as invisible text (render mode 3), with pixel
 * positions converted to points. Writing the document is then expected to throw LinkageError and
 * leave the output stream empty.
 */
package com.ixleza.ocr.pdftranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.ocr.BasicOcrFactory;
import com.ixleza.ocr.OcrDocument;
import com.ixleza.ocr.OcrEngine;
import com.ixleza.pdfdoc.midlevel.ImageFilter;
import com.ixleza.pdfdoc.midlevel.PdfImage;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Translating to PDF, behind JoltOcrProduct's licence check (which translate() calls first). */
public class PdfTranslatorTest {
    @Test
    public void pageImageAndInvisibleWordsAreMadeThenTheWriterStops() throws Exception {
        AtalaImage image = new AtalaImage(300, 150, PixelFormat.PIXEL_8BPP_GRAYSCALE);
        image.setResolution(new Dpi(150, 150, ResolutionUnit.DOTS_PER_INCH));
        List<OcrEngine.Word> line = Arrays.asList(
                new OcrEngine.Word("Hello", new Rectangle(30, 40, 60, 20), "SansSerif", 12),
                new OcrEngine.Word("(a)", new Rectangle(100, 40, 30, 20), "SansSerif", 12));
        // recognize takes the page images alongside, for each page, a list of lines, each a list
        // of words.
        OcrEngine engine = new OcrEngine(new BasicOcrFactory());
        OcrDocument document = engine.recognize(Collections.singletonList(image),
                Collections.singletonList(Collections.singletonList(line)));

        PdfTranslator translator = new PdfTranslator();
        @SuppressWarnings("unchecked")
        List<PdfImageTicket> tickets = (List<PdfImageTicket>) translator.prepare(engine, document);
        PdfImage bitmap = tickets.get(0).getBitmap();
        assertEquals(300, bitmap.getWidth());
        // The page bitmap is expected to use Flate compression.
        assertEquals(ImageFilter.FLATE, bitmap.getCompression());

        // 300x150 pixels at 150 dpi: a page of 144x72 points; the line's baseline is at pixel row 60
        String content = PdfTranslator.pageContent(document.getPages().get(0), 144, 72, image.getResolution());
        assertTrue(content, content.startsWith("q 144.0000 0 0 72.0000 0 0 cm /Im0 Do Q\nBT 3 Tr\n"));
        // Each pixel is 72/150 = 0.48 points, so the 20-pixel word height gives a 9.60-point font.
        assertTrue(content, content.contains("/F1 9.60 Tf "));
        // The x is 30 px × 0.48 = 14.40. The y counts up from the page bottom: 72 − (40 + 20) ×
        // 0.48 = 43.20.
        assertTrue(content, content.contains(" Tz 1 0 0 1 14.40 43.20 Tm (Hello) Tj\n"));
        // Parentheses inside a PDF string are escaped with a backslash.
        assertTrue(content, content.contains(" Tm (\\(a\\)) Tj\nET\n"));

        MemoryImageOutputStream out = new MemoryImageOutputStream();
        try {
            translator.write(document, tickets, out);
            fail("the translator wrote without the writer's line ends");
        } catch (LinkageError stop) {
            // IndentingWriter, made by WriteContext
        }
        // The failed write leaves the stream empty.
        assertEquals(0, out.length());
    }
}
