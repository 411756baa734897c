package com.ixleza.ocr.pdftranslator;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.codec.pdf.PdfEncoder;
import com.ixleza.ocr.ForeignTranslator;
import com.ixleza.ocr.OcrDocument;
import com.ixleza.ocr.OcrEngine;
import com.ixleza.ocr.OcrLine;
import com.ixleza.ocr.OcrPage;
import com.ixleza.ocr.OcrRegion;
import com.ixleza.ocr.OcrTextRegion;
import com.ixleza.ocr.OcrWord;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.MLPdfWriteContext;
import com.ixleza.pdfdoc.midlevel.Page;
import com.ixleza.pdfdoc.midlevel.PdfImage;
import com.ixleza.pdfdoc.midlevel.WriteContext;
import com.ixleza.products.ocr.JoltOcrProduct;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Translates an OCR document to a searchable PDF: one page per OCR page showing the page's image, with the
 * recognized words as invisible text (render mode 3) at their places over it, written through the PDF
 * library's writer. Translating requires a JoltOcr licence.
 */
public class PdfTranslator implements ForeignTranslator {
    private static final FontRenderContext FONT_CONTEXT = new FontRenderContext(null, false, true);
    /** Stands in for Helvetica's widths when the text is fitted to the words' bounds. */
    private static final Font MEASURE_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 1000);

    private PdfImageCompressionType imageCompression = PdfImageCompressionType.FLATE;

    public PdfImageCompressionType getImageCompression() {
        return imageCompression;
    }

    public void setImageCompression(PdfImageCompressionType imageCompression) {
        this.imageCompression = imageCompression;
    }

    /** @return a ticket for the image of each page */
    @Override
    public Object prepare(OcrEngine engine, OcrDocument document) {
        List<PdfImageTicket> tickets = new ArrayList<PdfImageTicket>();
        for (OcrPage page : document.getPages())
            tickets.add(new PdfImageTicket(page.getImage(), imageCompression));
        return tickets;
    }

    @Override
    public void translate(OcrEngine engine, OcrDocument document, String tempDir, String outputFile, Object args)
            throws IOException {
        JoltOcrProduct.checkLicense();
        FileImageOutputStream output = new FileImageOutputStream(new File(outputFile));
        try {
            translate(engine, document, tempDir, output, args);
        } finally {
            output.close();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void translate(OcrEngine engine, OcrDocument document, String tempDir, ImageOutputStream output,
            Object args) throws IOException {
        JoltOcrProduct.checkLicense();
        write(document, args instanceof List ? (List<PdfImageTicket>) args
                : (List<PdfImageTicket>) prepare(engine, document), output);
    }

    @Override
    public void finish(OcrEngine engine, OcrDocument document, boolean success, Object args) {
        // the tickets hold the pages' own images, which stay with the document
    }

    /** Writes the pages: each ticket's image with the text of its page. */
    void write(OcrDocument document, List<PdfImageTicket> tickets, ImageOutputStream output) throws IOException {
        DelayableObject pages = new DelayableObject();
        DelayableObject fonts = new DelayableObject();
        DelayableObject font = new DelayableObject();
        font.getExtraEntries().put("Type", "Font");
        font.getExtraEntries().put("Subtype", "Type1");
        font.getExtraEntries().put("BaseFont", "Helvetica");
        font.getExtraEntries().put("Encoding", "WinAnsiEncoding");
        fonts.getExtraEntries().put("F1", font);
        List<Page> kids = new ArrayList<Page>();
        for (int i = 0; i < tickets.size(); i++) {
            PdfImageTicket ticket = tickets.get(i);
            PdfImage image = ticket.getBitmap();
            Dpi dpi = ticket.getResolution();
            double width = ticket.getWidth() * 72.0 / dpi.getX();
            double height = ticket.getHeight() * 72.0 / dpi.getY();
            Page page = PdfEncoder.page(pages, width, height, image,
                    pageContent(document.getPages().get(i), width, height, dpi));
            ((DelayableObject) page.getResources()).getExtraEntries().put("Font", fonts);
            kids.add(page);
        }
        WriteContext context = new WriteContext(output);
        context.setVersion(1.4);
        context.writeDocumentHeader();
        pages.getExtraEntries().put("Type", "Pages");
        pages.getExtraEntries().put("Kids", kids);
        pages.getExtraEntries().put("Count", kids.size());
        context.getReference(pages);
        context.getReference(font);
        for (Page page : kids)
            context.getReference(page);
        MLPdfWriteContext catalog = new MLPdfWriteContext();
        catalog.getExtraEntries().put("Pages", pages);
        context.writeDocument(catalog, false);
        context.getWriter().flush();
    }

    /**
     * @return the content of a page: the image over the whole page, then each word in invisible text from its
     *         left edge on its baseline, as high as its bounds and stretched to their width
     */
    static String pageContent(OcrPage page, double width, double height, Dpi dpi) {
        double sx = 72.0 / dpi.getX();
        double sy = 72.0 / dpi.getY();
        StringBuilder s = new StringBuilder();
        s.append(String.format(Locale.ROOT, "q %.4f 0 0 %.4f 0 0 cm /Im0 Do Q\nBT 3 Tr\n", width, height));
        for (OcrRegion region : page.getRegions()) {
            if (!(region instanceof OcrTextRegion))
                continue;
            for (OcrLine line : ((OcrTextRegion) region).getLines()) {
                for (OcrWord word : line.getWords()) {
                    String text = word.getText();
                    Rectangle bounds = word.getBounds();
                    if (text.isEmpty() || bounds.height <= 0)
                        continue;
                    double size = bounds.height * sy;
                    double natural = MEASURE_FONT.getStringBounds(text, FONT_CONTEXT).getWidth() / 1000 * size;
                    double scale = natural > 0 ? 100 * bounds.width * sx / natural : 100;
                    s.append(String.format(Locale.ROOT, "/F1 %.2f Tf %.2f Tz 1 0 0 1 %.2f %.2f Tm ", size, scale,
                            bounds.x * sx, height - word.getBaseline() * sy));
                    s.append(literal(text)).append(" Tj\n");
                }
            }
        }
        return s.append("ET\n").toString();
    }

    /** @return the text as a PDF literal string of WinAnsi bytes (characters outside Latin-1 as '?') */
    private static String literal(String text) {
        StringBuilder s = new StringBuilder("(");
        for (char c : text.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\')
                s.append('\\').append(c);
            else
                s.append(c < 256 ? c : '?');
        }
        return s.append(')').toString();
    }
}
