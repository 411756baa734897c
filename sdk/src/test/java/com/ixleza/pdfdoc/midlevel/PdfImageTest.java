package com.ixleza.pdfdoc.midlevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.pdf.PdfCompressionType;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class PdfImageTest {
    /** The samples an image-only PDF gets: RGB in PDF order, alpha as a soft mask of its own. */
    @Test
    public void bgraImageIsWrittenAsRgbSamplesWithItsAlphaAsSoftMask() throws Exception {
        BufferedImage picture = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        picture.setRGB(0, 0, 0x80112233);
        picture.setRGB(1, 0, 0xff445566);
        AtalaImage image = AtalaImage.fromBufferedImage(picture);
        assertEquals(PixelFormat.PIXEL_32BPP_BGRA, image.getPixelFormat());

        PdfImage pdfImage = PdfImage.From32bppBgra(image, ImageFilter.FLATE);
        assertEquals(ColorSpaceName.DEVICE_RGB, pdfImage.getColorSpace());
        assertEquals(8, pdfImage.getBitsPerComponent());
        assertArrayEquals(new byte[] { 0x11, 0x22, 0x33, 0x44, 0x55, 0x66 }, pdfImage.streamData());
        assertEquals(ColorSpaceName.DEVICE_GRAY, pdfImage.getSMask().getColorSpace());
        assertArrayEquals(new byte[] { (byte) 0x80, (byte) 0xff }, pdfImage.getSMask().streamData());
    }

    /** Automatic compression of a CMYK image takes its best filter, DCT. */
    @Test
    public void cmykImageWithAutomaticCompressionIsDctCompressed() {
        AtalaImage image = new AtalaImage(2, 1, PixelFormat.PIXEL_32BPP_CMYK);
        PdfImage pdfImage = new PdfImage(image, PdfCompressionType.AUTO);
        assertEquals(ImageFilter.DCT, pdfImage.getCompression());
        assertEquals(ColorSpaceName.DEVICE_CMYK, pdfImage.getColorSpace());
    }

    /** A palette image's samples are indices, which lossy DCT would change: its filters don't take DCT. */
    @Test
    public void indexedImagesRefuseDct() {
        for (PixelFormat format : new PixelFormat[] { PixelFormat.PIXEL_8BPP_INDEXED, PixelFormat.PIXEL_4BPP_INDEXED }) {
            try {
                new PdfImage(new AtalaImage(2, 1, format), ImageFilter.DCT);
                fail(format + " took DCT");
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
