/*
 * Writes a generated ARGB image to a temp file and runs PngCompressor on it twice: file to file,
 * then stream to stream from the same bytes. Both outputs must decode to the original pixels. A
 * second test encodes a one-bit image with PngEncoder and reads the PNG header bytes to check that
 * it came out as an indexed-colour image.
 */
package com.fenrevia.image.png;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** PngCompressor writes a PNG of the same pixels, no larger than the original (file and stream forms). */
public class PngCompressorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void compressKeepsPixelsAndDoesNotGrow() throws Exception {
        BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_ARGB);
        // Alpha is x*4 (0 to 252), red y*6 (0 to 234), green x^y (below 64) and blue a fixed 0x80,
        // so alpha varies across the image, including fully transparent pixels at x = 0.
        for (int y = 0; y < 40; y++)
            for (int x = 0; x < 64; x++)
                image.setRGB(x, y, (x * 4) << 24 | (y * 6) << 16 | (x ^ y) << 8 | 0x80);
        File source = folder.newFile("in.png");
        ImageIO.write(image, "png", source);
        // The destination is not created in advance; the final read depends on compress writing
        // it.
        File dest = new File(folder.getRoot(), "out.png");

        PngCompressor.compress(source, dest);
        assertTrue(dest.length() <= source.length());
        assertSamePixels(image, ImageIO.read(dest));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream form gets a fresh input holding the source file's bytes, so its output is
        // held to the same size limit as the file form.
        PngCompressor.compress(new ByteArrayInputStream(Files.readAllBytes(source.toPath())), out);
        assertTrue(out.size() <= source.length());
        assertSamePixels(image, ImageIO.read(new ByteArrayInputStream(out.toByteArray())));
    }

    @Test
    public void encoderWritesPaletteImagesAsIndexedColour() throws Exception {
        BufferedImage image = new BufferedImage(30, 7, BufferedImage.TYPE_BYTE_BINARY);
        // Every third column gets one white pixel at row x % 7 and the rest stay black, which
        // gives a two-colour image.
        for (int x = 0; x < 30; x += 3)
            image.setRGB(x, x % 7, 0xffffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PngEncoder encoder = new PngEncoder();
        encoder.setCompressed(true);
        encoder.write(image, out);
        // A PNG opens with an 8-byte signature, then IHDR's length and type (4 bytes each), then
        // width and height (4 bytes each), so byte 24 is the bit depth and byte 25 the colour
        // type.
        assertEquals(1, out.toByteArray()[24]); // bit depth of the header
        assertEquals(3, out.toByteArray()[25]); // colour type: palette
        assertSamePixels(image, ImageIO.read(new ByteArrayInputStream(out.toByteArray())));
    }

    /**
     * Checks the size first, then every pixel's ARGB value, and names the first pixel that differs
     * in the failure message.
     */
    static void assertSamePixels(BufferedImage expected, BufferedImage actual) {
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        for (int y = 0; y < expected.getHeight(); y++)
            for (int x = 0; x < expected.getWidth(); x++)
                assertEquals("pixel " + x + "," + y, expected.getRGB(x, y), actual.getRGB(x, y));
    }
}
