/*
 * Decodes PDF data into images by loading the whole remaining stream into PDFBox on each call,
 * then reading the page count, one page's crop box, or a rendering of the first page. Every public
 * method puts the stream back at the position it started from, so the calls can be made in any
 * order on the same stream. Each method closes its document before returning.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.MultiFramedImageDecoder;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Reads PDF streams as images, one frame per page, rendered at 96 dpi; the PDF work is
 * handed to Apache PDFBox.
 */
public class PdfDecoder extends MultiFramedImageDecoder {
    /**
     * Output resolution in dpi. Page sizes in points (1/72 inch) are scaled by 96/72.
     */
    private static final float RESOLUTION = 96;

    public PdfDecoder() {
    }

    @Override
    public boolean isValidFormat(ImageInputStream stream) throws IOException {
        long position = stream.getStreamPosition();
        byte[] head = new byte[1024];
        // read returns -1 at end of stream; that becomes 0, so an empty stream yields an empty
        // string and false.
        int n = Math.max(0, stream.read(head));
        stream.seek(position);
        // ISO-8859-1 maps each byte to one char, so the marker is found anywhere in the first 1024
        // bytes, not only at the start.
        return new String(head, 0, n, "ISO-8859-1").contains("%PDF-");
    }

    @Override
    public int getFrameCount(ImageInputStream stream) throws IOException {
        PDDocument document = load(stream);
        try {
            return document.getNumberOfPages();
        } finally {
            document.close();
        }
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream stream, int frame) throws IOException {
        PDDocument document = load(stream);
        try {
            PDRectangle box = document.getPage(frame).getCropBox();
            int rotation = document.getPage(frame).getRotation();
            // A rotation of 90 or 270 swaps the sides. A 612 x 792 point crop box gives 816 x 1056
            // pixels, or 1056 x 816 when rotated.
            float width = rotation % 180 == 0 ? box.getWidth() : box.getHeight();
            float height = rotation % 180 == 0 ? box.getHeight() : box.getWidth();
            return new ImageInfo(new Dimension(Math.round(width * RESOLUTION / 72), Math.round(height * RESOLUTION / 72)),
                    24, new Dpi(RESOLUTION, RESOLUTION, ResolutionUnit.DOTS_PER_INCH), PixelFormat.PIXEL_24BPP_BGR,
                    document.getNumberOfPages());
        } finally {
            document.close();
        }
    }

    @Override
    public AtalaImage read(ImageInputStream stream, ProgressEventHandler eventHandler) throws IOException {
        PDDocument document = load(stream);
        try {
            // Renders page index 0 as RGB; this method takes no frame argument.
            AtalaImage image = AtalaImage.fromBufferedImage(
                    new PDFRenderer(document).renderImageWithDPI(0, RESOLUTION, ImageType.RGB));
            image.setResolution(new Dpi(RESOLUTION, RESOLUTION, ResolutionUnit.DOTS_PER_INCH));
            return image;
        } finally {
            document.close();
        }
    }

    /** Loads the document from the rest of the stream; the stream's position is kept. */
    private static PDDocument load(ImageInputStream stream) throws IOException {
        long position = stream.getStreamPosition();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // The copy stops at the first read that returns 0 or -1.
        while ((n = stream.read(buffer)) > 0)
            bytes.write(buffer, 0, n);
        stream.seek(position);
        try {
            return Loader.loadPDF(bytes.toByteArray());
        } catch (InvalidPasswordException e) {
            // Password failures reach callers as WrongPasswordException carrying PDFBox's message.
            throw new WrongPasswordException(e.getMessage());
        }
    }
}
