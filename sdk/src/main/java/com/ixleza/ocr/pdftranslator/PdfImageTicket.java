/*
 * Holds one of three image sources and turns it into a PdfImage on request: an in-memory
 * AtalaImage, a byte range of an ImageInputStream with an explicit format, or a file path.
 * getBitmap tests the stream, then the image, then the path. A path is decoded into the cached
 * image on first use, and the width, height and resolution are refreshed from it. The JPEG quality
 * and JPEG 2000 factor set on the ticket are copied onto every PdfImage it builds, so they must be
 * set before getBitmap to take effect.
 */
package com.ixleza.ocr.pdftranslator;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.OcrException;
import com.ixleza.pdfdoc.midlevel.ImageFilter;
import com.ixleza.pdfdoc.midlevel.PdfImage;
import com.ixleza.pdfdoc.midlevel.ColorSpaceName;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/** An OCRable input image for the PDF Translator.
 *
 * A ticket provides everything needed to create a PdfImage object.
 */
public class PdfImageTicket {

    ImageFilter mlCompressionType;
    /**
     * Each constructor sets one of inputStream, image and path; getBitmap's order of tests decides
     * which one wins if several become set.
     */
    ImageInputStream inputStream;
    AtalaImage image;
    String path;

    /**
     * The offset, length, bit depth and color space are filled only by the stream constructor and
     * read only by createStreamBitmap.
     */
    long dataOffset;
    long dataLength;
    int width;
    int height;
    int bitsPerComponent;
    ColorSpaceName colorSpace;

    Dpi resolution;

    /**
     * Both encoder settings start at 0 until their setters are called.
     */
    private double jpeg2000CompressionFactor;
    private int jpegQuality;

    private static final String[] strings = decode(new String[] {
        "", "", "", "", "", "", "", ""
    });

    // Unmasks the string table: each char is XORed with a five-value key.
    private static String[] decode(String[] encoded) {
        int[] key = {33, 39, 20, 32, 15};
        String[] result = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ key[i % 5]);
            }
            // Interning makes equal decoded strings share one instance.
            result[n] = new String(chars).intern();
        }
        return result;
    }

    public PdfImageTicket(
        AtalaImage image,
        PdfImageCompressionType imageCompressionType) {

        if (image == null) {
            throw new IllegalArgumentException(strings[4]);
        }

        // The public compression type is mapped once here to the mid-level filter that PdfImage
        // takes.
        mlCompressionType = imageCompressionType.toMLBitmapCompressionType();

        this.image = image;
        width = image.getWidth();
        height = image.getHeight();

        Dpi res = image.getResolution();
        // A new Dpi is built from X, Y and units, so the ticket holds its own instance rather than
        // the image's.
        resolution = new Dpi(
            res.getX(),
            res.getY(),
            res.getUnits());
    }

    public PdfImageTicket(
        ImageInputStream inputStream,
        long imagePosition,
        long imageLength,
        int width,
        int height,
        int bitsPerComponent,
        PdfColorSpace colorSpace,
        PdfImageCompressionType compressionType,
        Dpi dpi) {

        if (inputStream == null) {
            throw new IllegalArgumentException(strings[2]);
        }

        this.inputStream = inputStream;

        dataOffset = imagePosition;
        dataLength = imageLength;
        this.width = width;
        this.height = height;
        this.bitsPerComponent = bitsPerComponent;
        // The public color space is mapped to its mid-level name once, at construction.
        this.colorSpace = colorSpace.toMLColorSpace();
        this.mlCompressionType = compressionType.toMLBitmapCompressionType();

        this.resolution = new Dpi(
            dpi.getX(),
            dpi.getY(),
            dpi.getUnits());
    }

    public PdfImageTicket(
        String path,
        PdfImageCompressionType compressionType,
        int width,
        int height,
        Dpi dpi) {

        if (path == null) {
            throw new IllegalArgumentException(strings[3]);
        }
        this.path = path;
        mlCompressionType = compressionType.toMLBitmapCompressionType();
        this.resolution = new Dpi(
            dpi.getX(),
            dpi.getY(),
            dpi.getUnits());
        this.width = width;
        this.height = height;
    }

    @AtalaInternal
    public PdfImage getBitmap() throws IOException {

        // The stream is tested first, so a stream ticket never touches image or path.
        if (inputStream != null) {
            return createStreamBitmap();
        }

        if (image != null) {
            return createImageBitmap();
        }

        if (path != null) {
            // The stream is declared outside the try so that finally can close it even when
            // decoding throws.
            FileImageInputStream stream = null;
            try {
                stream = new FileImageInputStream(new File(path));
                // The decoded image is cached in the field, so a later getBitmap returns through
                // the image branch without reopening the file.
                image = new AtalaImage(stream, null);
                if (image == null) {
                    throw new OcrException(strings[5]);
                }

                // The size and resolution passed to the path constructor are replaced here by the
                // values read from the file.
                width = image.getWidth();
                height = image.getHeight();

                Dpi res = image.getResolution();
                resolution = new Dpi(
                    res.getX(),
                    res.getY(),
                    res.getUnits());

                return createImageBitmap();
            }
            finally {
                if (stream != null) {
                    stream.close();
                }
            }
        }

        // This is reached when no source is left, for example on a ticket built from an AtalaImage
        // after clearImage has set image to null.
        throw new OcrException(strings[6]);
    }

    private PdfImage createStreamBitmap() {
        PdfImage bitmap = new PdfImage(
            inputStream,
            dataOffset,
            dataLength,
            width,
            height,
            bitsPerComponent,
            colorSpace,
            mlCompressionType);
        // The encoder settings are copied at build time, so changing them on the ticket afterwards
        // does not affect this PdfImage.
        bitmap.setJpeg2000CompressionFactor(jpeg2000CompressionFactor);
        bitmap.setJpegQuality(jpegQuality);
        return bitmap;
    }

    private PdfImage createImageBitmap() {
        PdfImage bitmap = new PdfImage(image, mlCompressionType);
        bitmap.setJpeg2000CompressionFactor(jpeg2000CompressionFactor);
        bitmap.setJpegQuality(jpegQuality);
        return bitmap;
    }

    /**
     * Unlike getBitmap, this loads through AtalaImage's path constructor and leaves width, height
     * and resolution as they were.
     */
    public final AtalaImage getImage() throws IOException {
        if (image != null) {
            return image;
        }

        if (path != null) {
            image = new AtalaImage(path);
            return image;
        }

        return null;
    }

    /**
     * After disposal the image field is null, so a path ticket reloads from its file on the next
     * call and an image ticket has no source left.
     */
    public final void clearImage() {
        if (image != null) {
            image.dispose();
            image = null;
        }
    }

    /**
     * Only the file on disk is removed; the path field stays set, so a later load from it fails
     * with an IOException if no image is cached.
     */
    public final void clearPath() {
        if (path != null) {
            File f = new File(path);
            f.delete();
        }
    }

    public final Dpi getResolution() {
        return resolution;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final double getJpeg2000CompressionFactor() {
        return jpeg2000CompressionFactor;
    }

    public final void setJpeg2000CompressionFactor(double value) {
        jpeg2000CompressionFactor = value;
    }

    /**
     * Accepts 1 to 100: 0 fails the first check and 101 the second, each with the parameter name
     * put in front of the message.
     */
    private int validateJpegQuality(String name, int value) {
        if (value <= 0) {
            throw new IllegalArgumentException(name + strings[0]);
        }
        if (value > 100) {
            throw new IllegalArgumentException(name + strings[1]);
        }
        return value;
    }

    public final int getJpegQuality() {
        return jpegQuality;
    }

    public final void setJpegQuality(int value) {
        // Only a value that passes validation reaches the field; a rejected value leaves the
        // previous quality unchanged.
        jpegQuality = validateJpegQuality(strings[7], value);
    }
}
