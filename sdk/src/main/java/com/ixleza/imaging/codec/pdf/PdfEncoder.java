package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.codec.ImageEncoder;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfDocumentType;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.ImageFilter;
import com.ixleza.pdfdoc.midlevel.MLPdfWriteContext;
import com.ixleza.pdfdoc.midlevel.Page;
import com.ixleza.pdfdoc.midlevel.PdfImage;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.midlevel.WriteContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

/**
 * Writes images into an image-only PDF document, one page per image at the image's size and resolution,
 * through the PDF library's writer.
 */
public class PdfEncoder extends ImageEncoder {
    private PdfCodecCompression compression = new PdfCodecCompression(PdfCompressionType.AUTO);
    private PdfDocumentType documentType = PdfDocumentType.PDF;

    public PdfEncoder() {
    }

    public PdfEncoder(PdfCodecCompression compression) {
        this.compression = compression;
    }

    public PdfCodecCompression getCompression() {
        return compression;
    }

    public void setCompression(PdfCodecCompression compression) {
        this.compression = compression;
    }

    public PdfDocumentType getDocumentType() {
        return documentType;
    }

    public void setDocumentType(PdfDocumentType documentType) {
        this.documentType = documentType;
    }

    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        return new PixelFormat[] { PixelFormat.PIXEL_1BPP_INDEXED, PixelFormat.PIXEL_4BPP_INDEXED,
                PixelFormat.PIXEL_8BPP_INDEXED, PixelFormat.PIXEL_8BPP_GRAYSCALE, PixelFormat.PIXEL_16BPP_GRAYSCALE,
                PixelFormat.PIXEL_24BPP_BGR, PixelFormat.PIXEL_32BPP_CMYK };
    }

    /** @return whether PDF 1.4 holds the image so compressed (JPEG 2000 and 16 bit samples came with 1.5) */
    public boolean isPdf14Compatible(AtalaImage image, ImageFilter compression) {
        return compression != ImageFilter.JPX && PixelFormatUtilities.bitsPerChannel(image.getPixelFormat()) < 16;
    }

    public boolean areAllPdf14Compatible(List<PdfImage> images) {
        for (PdfImage image : images) {
            if (!isPdf14Compatible(image.getImage(), image.getCompression()))
                return false;
        }
        return true;
    }

    /** Writes a document of one page: the image, compressed as the encoder's compression says. */
    @Override
    public int save(ImageOutputStream stream, AtalaImage image, ProgressEventHandler eventHandler) throws IOException {
        PdfImage pdfImage = new PdfImage(image, compression.getCompression());
        pdfImage.setJpegQuality(compression.getJpegQuality());
        pdfImage.setJpeg2000CompressionFactor(compression.getJpeg2000CompressionFactor());
        return save(stream, Collections.singletonList(pdfImage), eventHandler);
    }

    /** Writes a document of one page per PDF image. @return the number of pages */
    public int save(ImageOutputStream stream, List<PdfImage> images, ProgressEventHandler eventHandler)
            throws IOException {
        return write(stream, new PdfImageListSource(images));
    }

    /** Writes a document of one page per image of the source. @return the number of pages */
    public int save(ImageOutputStream stream, ImageSource images, ProgressEventHandler eventHandler)
            throws IOException {
        return write(stream, new ImageSourcePdfImages(images));
    }

    private int write(ImageOutputStream stream, PdfImageSource source) throws IOException {
        WriteContext context = new WriteContext(stream);
        context.setVersion(source.getPdfVersion(this));
        context.writeDocumentHeader();
        DelayableObject pages = new DelayableObject();
        List<Page> kids = new ArrayList<Page>();
        while (source.hasMoreImages()) {
            AtalaImage image = source.acquireNext();
            try {
                PdfImage pdfImage = source.getPdfImage();
                double version = source.getCurrentImagePdfVersion(this);
                if (version > context.getVersion()) {
                    context.setVersion(version);
                    context.rewriteDocumentHeader();
                }
                kids.add(imagePage(pdfImage, image.getResolution(), pages));
                // the image's data is written now, as the source may dispose of the image when it is released
                context.writeObjectEarly(pdfImage);
            } finally {
                source.release(image);
            }
        }
        pages.getExtraEntries().put("Type", "Pages");
        pages.getExtraEntries().put("Kids", kids);
        pages.getExtraEntries().put("Count", kids.size());
        context.getReference(pages);
        for (Page page : kids)
            context.getReference(page);
        MLPdfWriteContext catalog = new MLPdfWriteContext();
        catalog.getExtraEntries().put("Pages", pages);
        context.writeDocument(catalog, false);
        context.getWriter().flush();
        return kids.size();
    }

    /** @return a page of the image's size in points, showing the image over the whole page */
    static Page imagePage(PdfImage image, Dpi resolution, DelayableObject parent) {
        double width = image.getWidth() * 72.0 / resolution.getX();
        double height = image.getHeight() * 72.0 / resolution.getY();
        return page(parent, width, height, image, String.format(Locale.ROOT, "q %.4f 0 0 %.4f 0 0 cm /Im0 Do Q", width,
                height));
    }

    /** @return a page of the size, with the image as resource /Im0 and the content */
    public static Page page(DelayableObject parent, double width, double height, PdfImage image, String content) {
        Page page = new Page();
        page.getExtraEntries().put("Type", "Page");
        page.getExtraEntries().put("Parent", parent);
        page.getExtraEntries().put("MediaBox", new double[] { 0, 0, width, height });
        DelayableObject xobjects = new DelayableObject();
        xobjects.getExtraEntries().put("Im0", image);
        DelayableObject resources = new DelayableObject();
        resources.getExtraEntries().put("XObject", xobjects);
        page.setResources(resources);
        try {
            page.getExtraEntries().put("Contents", new PdfStream(new ByteArrayImageInputStream(content.getBytes("ISO-8859-1"))));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return page;
    }
}
