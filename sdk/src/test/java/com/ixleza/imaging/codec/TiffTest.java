/*
 * Builds multi-page TIFFs with ImageIO's writer, then copies every frame of a two-page stream and
 * a one-page stream into one TiffFile, saves it to memory and reads it back. The frame count comes
 * from TiffDecoder, and the frames from a TiffFile read from the same stream. CodecTest also uses
 * the tiff helper.
 */
package com.ixleza.imaging.codec;

import static org.junit.Assert.assertEquals;

import com.ixleza.imaging.codec.tiff.TiffFile;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;

/**
 * TiffDocument's work behind its licence check: the pages of multi-page TIFF streams are read
 * (TiffDecoder, TiffFile), saved and combined from two files as TiffDocument.save does.
 */
public class TiffTest {

    /**
     * prepareWriteSequence must come before writeToSequence, and endWriteSequence after the last
     * page; closing the stream flushes its output into bytes before they are returned.
     */
    static byte[] tiff(BufferedImage... pages) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (BufferedImage page : pages)
                writer.writeToSequence(new IIOImage(page, null, null), null);
            writer.endWriteSequence();
        }
        return bytes.toByteArray();
    }

    /**
     * A width by 6 image, black except one pixel per column at row x % 6 set to rgb.
     */
    static BufferedImage filled(int width, int rgb) {
        BufferedImage image = new BufferedImage(width, 6, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++)
            image.setRGB(x, x % 6, rgb);
        return image;
    }

    @Test
    public void combineTwoMultiPageFiles() throws Exception {
        // The widths 9, 10 and 11 and the three colours make each page recognisable after
        // combining.
        BufferedImage a1 = filled(9, 0xff0000), a2 = filled(10, 0x00ff00), b1 = filled(11, 0x0000ff);
        ByteArrayImageInputStream first = new ByteArrayImageInputStream(tiff(a1, a2));
        ByteArrayImageInputStream second = new ByteArrayImageInputStream(tiff(b1));
        TiffDecoder decoder = new TiffDecoder();
        assertEquals(2, decoder.getFrameCount(first));

        TiffFile output = new TiffFile();
        for (ByteArrayImageInputStream input : new ByteArrayImageInputStream[] { first, second }) {
            TiffFile file = new TiffFile();
            file.read(input);
            // Each input is first read whole by TiffFile, then getFrameCount is called on the same
            // stream at every loop test; frames are appended in order, giving a1, a2, b1.
            for (int frame = 0; frame < decoder.getFrameCount(input); frame++)
                output.getImages().add(file.getImages().get(frame));
        }
        MemoryImageOutputStream saved = new MemoryImageOutputStream();
        output.save(saved);

        ByteArrayImageInputStream combined = new ByteArrayImageInputStream(saved.toArray());
        assertEquals(true, decoder.isValidFormat(combined));
        // Three frames: two from the first file and one from the second.
        assertEquals(3, decoder.getFrameCount(combined));
        TiffFile check = new TiffFile();
        check.read(combined);
        CodecTest.assertPixels(a1, (BufferedImage) check.getImages().get(0).getRenderedImage());
        // Index 2 holds b1, so the second file's page comes after both pages of the first.
        CodecTest.assertPixels(b1, (BufferedImage) check.getImages().get(2).getRenderedImage());
    }
}
