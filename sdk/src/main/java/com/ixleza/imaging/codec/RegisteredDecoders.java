/*
 * Builds a fixed, ordered list of image decoders once in the static initializer and picks the
 * first one whose isValidFormat accepts a stream. The getImageInfo overloads either open a file or
 * take a stream, select a decoder through getDecoder, rewind the stream to 0 and ask that decoder
 * for metadata. Requests with a frame index go only to MultiFramedImageDecoder instances.
 * getDecoder puts the stream back at the position it started from after each probe.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.codec.pdf.PdfDecoder;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

public class RegisteredDecoders {
    /**
     * Filled once by the static block, and its insertion order is the probe order. getDecoders
     * returns this same list, so any change made through it affects later lookups.
     */
    static ArrayList<ImageDecoder> decoders;

    /**
     * Indices: 0 for a null stream in the frame overload, 1 for a nonzero frame on a single-frame
     * decoder, 2 for a null stream in the plain overload, 3 for a null stream in getDecoder, 4
     * when no decoder matches.
     */
    private static final String[] MESSAGES = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    // XOR-decodes an encoded message string
    private static String decode(String s) {
        // Same cycling XOR scheme as the other message decoder, with its own five keys.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Private, so the class is used only through its static members.
     */
    private RegisteredDecoders() {
    }

    public static List<ImageDecoder> getDecoders() {
        return decoders;
    }
    
    public static ImageInfo getImageInfo(String name) throws IOException {
        // The stream is closed in the finally block even when detection or metadata parsing
        // throws.
        ImageInputStream imis = new FileImageInputStream(new File(name));
        try {
            return getImageInfo(imis);
        } finally {
            imis.close();
        }
    }
    
    public static ImageInfo getImageInfo(String name, int frame) throws IOException {
        ImageInputStream imis = new FileImageInputStream(new File(name));
        try {
            return getImageInfo(imis, frame);
        } finally {
            imis.close();
        }
    }
    
    public static ImageInfo getImageInfo(ImageInputStream iis, int frame) throws IOException {
        if (iis == null)
            throw new IllegalArgumentException(MESSAGES[0]);
        ImageDecoder decoder = getDecoder(iis);
        // A decoder that is not multi-framed can only answer for frame 0.
        MultiFramedImageDecoder mfid = decoder instanceof MultiFramedImageDecoder ? (MultiFramedImageDecoder)decoder : null;
        // Metadata is read from offset 0, whereas getDecoder probed from the caller's current
        // position.
        iis.seek(0);
        if (mfid != null)
            return mfid.getImageInfo(iis, frame);
        else if (frame != 0)
            throw new IOException(MESSAGES[1]);
        else
            return decoder.getImageInfo(iis);
    }

    public static ImageInfo getImageInfo(ImageInputStream iis) throws IOException {
        if (iis == null)
            throw new IllegalArgumentException(MESSAGES[2]);
        ImageDecoder decoder = getDecoder(iis);
        iis.seek(0);
        return decoder.getImageInfo(iis);
    }
    
    /**
     * Determine which codec to use for the given <code>ImageInputStream</code>
     * @param iis The <code>ImageInputStream</code> to test
     * @return the <code>ImageDecoder</code> that can decode this <code>ImageInputStream</code>
     * @throws IOException when reading from the <code>ImageInputStream</code> fails
     */
    public static ImageDecoder getDecoder(ImageInputStream iis) throws IOException {
        if (iis == null)
            throw new IllegalArgumentException(MESSAGES[3]);
        // Each probe may consume bytes, so the starting offset is saved so that every decoder
        // tests the same bytes.
        long startPos = iis.getStreamPosition();
        for (ImageDecoder decoder : decoders) {
            // The stream is reset before each probe because the previous decoder's check may have
            // moved it.
            iis.seek(startPos);
            if (decoder.isValidFormat(iis)) {
                // The stream is reset again on a match so the caller gets it back at its original
                // position.
                iis.seek(startPos);
                return decoder;
            }
        }
        // This restore is best effort: a seek failure is ignored so that the "no decoder"
        // IOException is the one reported.
        try { iis.seek(startPos); } catch (IOException ioex) { /* ignore */ }
        throw new IOException(MESSAGES[4]);
    }

    static {
        decoders = new ArrayList<ImageDecoder>();
        // Runs before any decoder is built, and an exception here would abort class
        // initialization, leaving the class unusable.
        ImagingProduct.checkLicense();
        // PNG is probed first and PDF last, so an earlier decoder wins when several accept the
        // same stream.
        PngDecoder png = new PngDecoder();
        decoders.add(png);
        JpegDecoder jpeg = new JpegDecoder();
        decoders.add(jpeg);
        TiffDecoder tiff = new TiffDecoder();
        decoders.add(tiff);
        BmpDecoder bmp = new BmpDecoder();
        decoders.add(bmp);
        PdfDecoder pdf = new PdfDecoder();
        decoders.add(pdf);
    }
}
