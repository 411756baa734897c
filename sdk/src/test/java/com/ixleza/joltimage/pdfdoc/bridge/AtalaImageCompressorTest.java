package com.ixleza.joltimage.pdfdoc.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfFlateImageCompression;

import org.junit.Test;

/**
 * An image on a page through AtalaImageCompressor: the document's compressors take the image
 * and its shape gets the size at the image's resolution; compressing stops before it starts, at the class load
 * of PdfImageCompression (blank string table), the base of every compression.
 */
public class AtalaImageCompressorTest {
    @Test
    public void imageResourceAndShapeThenTheCompressionStopsAtItsClassLoad() {
        PdfGeneratedDocument doc = AtalaImageCompressor.createDocument();
        GlobalResources resources = doc.getResources();
        AtalaImage image = new AtalaImage(288, 144, PixelFormat.PIXEL_8BPP_GRAYSCALE);
        image.setResolution(new Dpi(144, 144, ResolutionUnit.DOTS_PER_INCH));

        String name = AtalaImageCompressor.addImageResource(resources, image)[0];
        PdfImageResource resource = resources.getImages().get(name);
        assertSame(image, resource.getImage());
        assertEquals(PdfImageCodec.DCT, resource.getCodecs().get(0));
        assertEquals(144, resource.getImageInfo().getHeight());
        assertEquals(144.0, AtalaImageCompressor.ImageSizeAt(image, 10, 20).getWidth(), 1e-9);

        try {
            new PdfFlateImageCompression();
            fail("the image compression loaded with a blank string table");
        } catch (LinkageError stop) {
        }
    }
}
