// Stand-in for org.jpedal.PdfDecoder2 of the PDF viewer library (outside code that no registry serves):
// the JavaFX page view. Reading, rendering and text are handed on to Apache PDFBox.
package org.jpedal;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javafx.scene.image.ImageView;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.Pane;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.jpedal.grouping.PdfGrouping;
import org.jpedal.objects.PageData;
import org.jpedal.objects.PdfData;

/** A JavaFX node that shows one page of a PDF at a scaling. */
public class PdfDecoder2 extends Pane {
    protected PDDocument document;
    private PageData pageData;
    private int pageNumber = 1, displayMode = 1;
    private float scaling = 1;
    private boolean xmlExtraction;
    private final ImageView view = new ImageView();
    private final DecoderPanel.Highlights highlights = new DecoderPanel.Highlights();

    public PdfDecoder2() {
        getChildren().add(view);
    }

    /** opens a PDF from its bytes; a null password opens a document without a user password */
    public void open(byte[] data, String password) throws IOException {
        if (document != null)
            document.close();
        document = Loader.loadPDF(data, password == null ? "" : password);
        pageData = new PageData(document);
        pageNumber = 1;
    }

    public PDDocument getDocument() {
        return document;
    }

    public boolean isFileOpen() {
        return document != null;
    }

    public int getPageCount() {
        return document == null ? 0 : document.getNumberOfPages();
    }

    /** the pages to print: all of them */
    public String getPageSelection() {
        return "1-" + getPageCount();
    }

    public PageData getPdfPageData() {
        return pageData;
    }

    public boolean isExtractionAllowed() {
        return document != null && document.getCurrentAccessPermission().canExtractContent();
    }

    public boolean isXmlExtraction() {
        return xmlExtraction;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public DecoderPanel.Highlights getHighlights() {
        return highlights;
    }

    /** the areas the user has selected on a page */
    public DecoderPanel.Highlights getTextLines() {
        return highlights;
    }

    public PdfGrouping getGroupingObject() {
        return new PdfGrouping(new PdfData(document, pageNumber), null, true);
    }

    public void setPageScaling(float scaling, int page) {
        this.scaling = scaling;
        pageNumber = page;
    }

    public void selectPage(int page) {
        pageNumber = page;
    }

    /** drops the shown page before the next is rendered */
    public void preparePage() {
        view.setImage(null);
    }

    public void renderPage(int page) {
        pageNumber = page;
        final BufferedImage image;
        try {
            image = new PDFRenderer(document).renderImage(page - 1, scaling);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        final Graphics2D g2 = image.createGraphics();
        highlights.paint(g2, document, page, scaling);
        g2.dispose();
        final int w = image.getWidth(), h = image.getHeight();
        final WritableImage fx = new WritableImage(w, h);
        fx.getPixelWriter().setPixels(0, 0, w, h, PixelFormat.getIntArgbInstance(), image.getRGB(0, 0, w, h, null, 0, w), 0, w);
        view.setImage(fx);
    }

    public void decodePage(float scaling, int page) {
        setPageScaling(scaling, page);
        renderPage(page);
    }

    public int getPageNumber() {
        return pageNumber;
    }
}
