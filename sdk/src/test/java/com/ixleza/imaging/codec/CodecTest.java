/*
 * Checks the library's codecs against streams written by ImageIO and PDFBox. Each of the PNG,
 * JPEG, TIFF and PDF decoders must accept only its own stream and read back size, pixel format,
 * pixels or resolution. The BMP test feeds BmpWriter scanlines through a listener and reads the
 * result with BmpReader into an AtalaImage. The last test checks the 16-bit scanline converter.
 * Pixel comparisons go through assertPixels, which TiffTest also uses.
 */
package com.ixleza.imaging.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.bmp.BmpHeader;
import com.ixleza.imaging.codec.bmp.BmpReader;
import com.ixleza.imaging.codec.bmp.BmpWriter;
import com.ixleza.imaging.codec.pdf.PdfDecoder;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;

/**
 * The codecs behind RegisteredDecoders (whose registration stops at the licence check): they
 * tell the formats apart, and PNG, TIFF, JPEG and PDF streams are read with their size and
 * resolution; BMP is written and read back through BmpWriter and BmpReader, as BmpEncoder and
 * BmpDecoder join them.
 */
public class CodecTest {

    /**
     * Encodes with the JDK's ImageIO writer for that format name, so the decoders read bytes that
     * come from a separate encoder.
     */
    static byte[] imageIO(BufferedImage image, String format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /**
     * A 13 by 5 image with red stepping 19 per column, green 50 per row and blue 9 per x+y; the
     * largest values (228, 200, 144) stay below 256, so no channel spills into its neighbour.
     */
    static BufferedImage colours() {
        BufferedImage image = new BufferedImage(13, 5, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 5; y++)
            for (int x = 0; x < 13; x++)
                image.setRGB(x, y, x * 19 << 16 | y * 50 << 8 | (x + y) * 9);
        return image;
    }

    /**
     * Two pages: the first is 72 by 144 points, the second has PDFBox's default size;
     * try-with-resources closes the document once it is saved.
     */
    static byte[] pdf() throws Exception {
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage(new PDRectangle(72, 144)));
            document.addPage(new PDPage());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }

    @Test
    public void decodersTellFormatsApart() throws Exception {
        BufferedImage image = colours();
        // Stream s lines up with decoder s for the first four entries; the BMP stream at index 4
        // has no decoder, so every decoder must reject it.
        byte[][] streams = { imageIO(image, "png"), imageIO(image, "jpeg"), imageIO(image, "tiff"), pdf(),
                imageIO(image, "bmp") };
        ImageDecoder[] decoders = { new PngDecoder(), new JpegDecoder(), new TiffDecoder(), new PdfDecoder() };
        // The expected answer is s == d, and each check wraps the bytes in a fresh
        // ByteArrayImageInputStream rather than sharing one stream between decoders.
        for (int s = 0; s < streams.length; s++)
            for (int d = 0; d < decoders.length; d++)
                assertEquals("decoder " + d + " on stream " + s, s == d,
                        decoders[d].isValidFormat(new ByteArrayImageInputStream(streams[s])));
    }

    @Test
    public void decodersReadSizeAndResolution() throws Exception {
        BufferedImage image = colours();
        AtalaImage png = new PngDecoder().read(new ByteArrayImageInputStream(imageIO(image, "png")), null);
        // A 24-bit RGB PNG comes back as 24bpp BGR, and the pixels still match through
        // toBufferedImage.
        assertEquals(PixelFormat.PIXEL_24BPP_BGR, png.getPixelFormat());
        assertPixels(image, png.toBufferedImage());

        AtalaImage tiff = new TiffDecoder().read(new ByteArrayImageInputStream(imageIO(image, "tiff")), null);
        assertPixels(image, tiff.toBufferedImage());
        // Writes a TIFF whose resolution is set through the standard javax_imageio_1.0 metadata
        // tree, then opens it by path to read the resolution back.
        File file = File.createTempFile("200dpi", ".tif");
        file.deleteOnExit();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image),
                writer.getDefaultWriteParam());
        IIOMetadataNode dimension = new IIOMetadataNode("Dimension");
        for (String size : new String[] { "HorizontalPixelSize", "VerticalPixelSize" }) {
            IIOMetadataNode node = new IIOMetadataNode(size);
            // The standard tree gives pixel size in millimetres: 25.4 / 200 = 0.127 mm per pixel,
            // which is 200 dpi.
            node.setAttribute("value", Double.toString(25.4 / 200));
            dimension.appendChild(node);
        }
        IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0");
        root.appendChild(dimension);
        // mergeTree adds the Dimension node to the writer's default metadata, so the other default
        // fields stay in place.
        metadata.mergeTree("javax_imageio_1.0", root);
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, metadata), writer.getDefaultWriteParam());
        }
        // The X resolution must come back as 200, reversing the 0.127 mm conversion.
        assertEquals(200, new AtalaImage(file.getPath()).getResolution().getX(), 0);
        // TiffTest.tiff writes the image twice as a two-page sequence, so the frame count must be
        // 2.
        assertEquals(2, new TiffDecoder().getFrameCount(new ByteArrayImageInputStream(TiffTest.tiff(image, image))));

        // JPEG is lossy, so only the size is checked here, not the pixels.
        AtalaImage jpeg = new JpegDecoder().read(new ByteArrayImageInputStream(imageIO(image, "jpeg")), null);
        assertEquals(13, jpeg.getWidth());
        assertEquals(5, jpeg.getHeight());

        // One stream is used for both calls, so read must still return the first page after
        // getFrameCount has used the stream.
        ByteArrayImageInputStream pdf = new ByteArrayImageInputStream(pdf());
        assertEquals(2, new PdfDecoder().getFrameCount(pdf));
        AtalaImage page = new PdfDecoder().read(pdf, null);
        // The 72 by 144 point first page rendered at 96 dpi: 72 × 96 / 72 = 96 wide and 144 × 96 /
        // 72 = 192 high.
        assertEquals(96, page.getWidth());
        assertEquals(192, page.getHeight());
        assertEquals(96, page.getResolution().getX(), 0);
        // The empty page renders as opaque white at 50,100.
        assertEquals(0xffffffff, page.toBufferedImage().getRGB(50, 100));
    }

    @Test
    public void pngDecoderConvertsPaletteAndAlphaRows() throws Exception {
        // The four palette entries are black, red, green and (9, 9, 200).
        IndexColorModel four = new IndexColorModel(2, 4, new byte[] { 0, (byte) 255, 0, 9 },
                new byte[] { 0, 0, (byte) 255, 9 }, new byte[] { 0, 0, 0, (byte) 200 });
        // With a 2-bit model, TYPE_BYTE_BINARY packs 2 bits per pixel; the sample x % 4 at row x %
        // 3 uses all four entries across columns 0 to 6.
        BufferedImage indexed = new BufferedImage(7, 3, BufferedImage.TYPE_BYTE_BINARY, four);
        for (int x = 0; x < 7; x++)
            indexed.getRaster().setSample(x, x % 3, 0, x % 4);
        AtalaImage read = new PngDecoder().read(new ByteArrayImageInputStream(imageIO(indexed, "png")), null);
        // The 2-bit PNG is widened to the library's 4-bit indexed format, and the pixels still
        // match, so the palette colours carry through.
        assertEquals(PixelFormat.PIXEL_4BPP_INDEXED, read.getPixelFormat());
        assertPixels(indexed, read.toBufferedImage());
        // This palette differs only in alpha (0, 128, 255, 255), and every pixel stays at index 0,
        // so only the palette that is read back shows whether the PNG's transparency entries
        // arrived.
        IndexColorModel clear = new IndexColorModel(2, 4, new byte[4], new byte[4], new byte[4],
                new byte[] { 0, (byte) 128, (byte) 255, (byte) 255 });
        read = new PngDecoder().read(new ByteArrayImageInputStream(
                imageIO(new BufferedImage(7, 3, BufferedImage.TYPE_BYTE_BINARY, clear), "png")), null);
        assertEquals(0, read.getPalette().getEntry(0).getA());
        assertEquals(128, read.getPalette().getEntry(1).getA());

        // Alpha is x*50 (0 to 200) and colour is 0x123456*x; at x = 4 that is 0x48D158, still
        // below 2^24, so the colour never spills into the alpha byte.
        BufferedImage alpha = new BufferedImage(5, 4, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 5; x++)
            alpha.setRGB(x, x % 4, (x * 50) << 24 | 0x123456 * x);
        read = new PngDecoder().read(new ByteArrayImageInputStream(imageIO(alpha, "png")), null);
        // An alpha PNG comes back as 32bpp BGRA with every pixel kept.
        assertEquals(PixelFormat.PIXEL_32BPP_BGRA, read.getPixelFormat());
        assertPixels(alpha, read.toBufferedImage());
    }

    @Test
    public void bmpRoundTrip() throws Exception {
        BufferedImage source = colours();
        final AtalaImage image = AtalaImage.fromBufferedImage(source);
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        BmpHeader header = new BmpHeader(image);
        // Height is passed before width here, the reverse of the width-then-height order the
        // AtalaImage constructor takes below.
        BmpWriter writer = new BmpWriter(header, null, image.getPixelFormat(), image.getResolution(),
                image.getHeight(), image.getWidth(), header.getGamma());
        final PixelAccessor pixels = image.getPixelMemory().acquirePixelAccessor();
        // The writer pulls pixels through this listener: for each row it asks for, the listener
        // copies that row from the accessor into the event's buffer, so the accessor has to stay
        // open until encodeImage returns.
        writer.addReadScanlineListener(new ScanlineListener() {
            @Override
            public void scanlineEventOccurred(ScanlineEvent evnt) {
                // It copies row.length bytes, so the event's buffer must hold at least one whole
                // scanline.
                byte[] row = pixels.acquireScanline(evnt.getY());
                System.arraycopy(row, 0, evnt.getData(), 0, row.length);
            }
        });
        writer.encodeImage(out);
        // Released only after encoding, because the listener reads through it.
        pixels.dispose();
        // ImageIO, a separate reader, checks the BMP first, before the library's own reader does.
        assertPixels(source, ImageIO.read(new ByteArrayInputStream(out.toArray())));

        BmpReader reader = new BmpReader(new ByteArrayImageInputStream(out.toArray()));
        assertEquals(true, reader.getHeader().isValid());
        // 96 dpi is 96 / 0.0254 ≈ 3779.5 pixels per metre, stored as 3780.
        assertEquals(3780, reader.getHeader().getXResolution()); // 96 dpi in pixels per metre
        // Math.abs is applied because a BMP header stores a negative height for rows kept
        // top-down.
        AtalaImage read = new AtalaImage(reader.getHeader().getWidth(), Math.abs(reader.getHeader().getHeight()),
                reader.getHeader().convertToPixelFormat());
        PixelAccessor pa = read.getPixelMemory().acquirePixelAccessor();
        // decodeImage pushes each decoded row to this listener, which fills read through pa; pa is
        // released only after decoding, as on the writer side.
        reader.addScanlineReadListener(new ImageScanlineFiller(read, pa, new DefaultScanlineConverter(null), null));
        reader.decodeImage();
        pa.dispose();
        assertPixels(source, read.toBufferedImage());
    }

    @Test
    public void scanline16ConverterExpandsFiveBitChannels() {
        byte[] out = new byte[3];
        // Bytes 0x1f, 0x7c form the little-endian word 0x7C1F; in a 5-5-5 layout, bits 10–14 are
        // 31, bits 5–9 are 0 and bits 0–4 are 31.
        new Scanline16Converter(null).convert(new byte[] { (byte) 0x1f, (byte) 0x7c }, out); // red 31, blue 31
        // A full-scale 31 expands to 255, and zero stays 0.
        assertArrayEquals(new byte[] { (byte) 255, 0, (byte) 255 }, out);
    }

    /**
     * Checks the size, then each pixel's ARGB value; TiffTest calls it for its combined pages.
     */
    static void assertPixels(BufferedImage expected, BufferedImage actual) {
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        for (int y = 0; y < expected.getHeight(); y++)
            for (int x = 0; x < expected.getWidth(); x++)
                assertEquals("pixel " + x + "," + y, expected.getRGB(x, y), actual.getRGB(x, y));
    }
}
