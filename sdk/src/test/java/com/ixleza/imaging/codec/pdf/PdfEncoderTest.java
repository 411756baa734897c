/*
 * Exercises PdfEncoder in two ways. Saving an ImageSource of two pages must end in a LinkageError
 * with nothing written to the output. A PdfImageListSource must report the PDF version its images
 * and the encoder's document type call for, both for the whole list and for the current image.
 */
package com.ixleza.imaging.codec.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfDocumentType;
import com.ixleza.pdfdoc.midlevel.ImageFilter;
import com.ixleza.pdfdoc.midlevel.PdfImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PdfEncoderTest {
    /** Encoding stops where the library's writer is made: IndentingWriter's string table is blank. */
    @Test
    public void encoderStopsAtTheWriterBeforeWritingAByte() throws Exception {
        final List<AtalaImage> pages = Arrays.asList(new AtalaImage(4, 3, PixelFormat.PIXEL_24BPP_BGR),
                new AtalaImage(2, 2, PixelFormat.PIXEL_8BPP_GRAYSCALE));
        // An anonymous source over the fixed list: the total is known up front, and any index past
        // the end acquires null.
        ImageSource source = new ImageSource() {
            public boolean getTotalImagesKnown() { return true; }
            public int getTotalImages() { return pages.size(); }
            protected AtalaImage lowLevelAcquire(int index) { return index < pages.size() ? pages.get(index) : null; }
        };
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        try {
            new PdfEncoder().save(out, source, null);
            fail("the encoder wrote without the writer's line ends");
        } catch (LinkageError stop) {
            // IndentingWriter, made by WriteContext
        }
        // Nothing may reach the stream before the failure, so its length stays 0.
        assertEquals(0, out.length());
    }

    @Test
    public void pdfVersionFollowsTheImagesAndTheDocumentType() {
        PdfEncoder encoder = new PdfEncoder();
        List<PdfImage> images = new ArrayList<PdfImage>();
        images.add(new PdfImage(new AtalaImage(2, 2, PixelFormat.PIXEL_24BPP_BGR), PdfCompressionType.AUTO));
        // AUTO compression for a 24-bit image resolves to Flate.
        assertEquals(ImageFilter.FLATE, images.get(0).getCompression());
        PdfImageListSource source = new PdfImageListSource(images);
        assertEquals(1.4, source.getPdfVersion(encoder), 0);
        images.add(new PdfImage(new AtalaImage(2, 2, PixelFormat.PIXEL_16BPP_GRAYSCALE), PdfCompressionType.FLATE));
        // Adding a 16-bit grayscale image to the same list raises the version to 1.5, so the
        // source reads the list as it stands, not a copy taken at construction.
        assertEquals(1.5, source.getPdfVersion(encoder), 0);
        // acquireNext steps through the images in list order, and the current-image version covers
        // only that image: 1.4 for the first, 1.5 for the second.
        source.acquireNext();
        assertEquals(1.4, source.getCurrentImagePdfVersion(encoder), 0);
        source.acquireNext();
        assertEquals(1.5, source.getCurrentImagePdfVersion(encoder), 0);
        // PDF/A-1b holds the version at 1.4 even though the 16-bit image is present.
        encoder.setDocumentType(PdfDocumentType.PDF_A_1B);
        assertEquals(1.4, source.getPdfVersion(encoder), 0);
    }
}
