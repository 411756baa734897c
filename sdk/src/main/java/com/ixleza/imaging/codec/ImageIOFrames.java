/*
 * Bridges ImageIO readers to this library: reader picks and attaches a reader by format name,
 * getImageInfo reports one frame's size, depth, resolution and pixel format, and read decodes a
 * frame into an AtalaImage through fromBufferedImage. Resolution always comes from ImageIO's
 * standard metadata tree, so a plugin without that tree leads to the 96 dpi default.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;

import java.awt.Dimension;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.NodeList;

/**
 * The frames of a stream that the JDK's ImageIO reads (JPEG, TIFF): their information and
 * pixels, for the decoders that hand their pixel work to it and for AtalaImage's file constructors.
 */
public final class ImageIOFrames {
    private ImageIOFrames() {
    }

    /** @return an ImageIO reader of the format set on the stream, from its current position */
    static ImageReader reader(String formatName, ImageInputStream stream) throws IOException {
        // The first registered reader for the name is taken; with none, CodecException is thrown
        // before the stream is touched.
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName(formatName);
        if (!readers.hasNext())
            throw new CodecException("No " + formatName + " reader");
        ImageReader reader = readers.next();
        // Seeking is not forward-only, so a caller can query several frames and then read them in
        // any order.
        reader.setInput(stream, false, false);
        return reader;
    }

    static ImageInfo getImageInfo(ImageReader reader, int frame, int frameCount) throws IOException {
        // The first listed image type's colour model gives the depth; getRawImageType may return
        // null, which pixelFormat allows for.
        ColorModel model = reader.getImageTypes(frame).next().getColorModel();
        return new ImageInfo(new Dimension(reader.getWidth(frame), reader.getHeight(frame)), model.getPixelSize(),
                resolution(reader.getImageMetadata(frame)), pixelFormat(reader.getRawImageType(frame), model),
                frameCount);
    }

    public static AtalaImage read(ImageReader reader, int frame) throws IOException {
        // The resolution is set after decoding because fromBufferedImage leaves the 96 dpi
        // default.
        AtalaImage image = AtalaImage.fromBufferedImage(reader.read(frame));
        image.setResolution(resolution(reader.getImageMetadata(frame)));
        return image;
    }

    /** @return the resolution of the standard metadata's pixel sizes (millimetres), else 96 dpi */
    static Dpi resolution(IIOMetadata metadata) {
        double x = 0, y = 0;
        if (metadata != null && metadata.isStandardMetadataFormatSupported()) {
            // In this tree the pixel sizes are millimetres per pixel.
            IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree("javax_imageio_1.0");
            x = pixelSize(root, "HorizontalPixelSize");
            y = pixelSize(root, "VerticalPixelSize");
        }
        // A missing, zero or negative size on either axis gives the 96 dpi default for both.
        if (x <= 0 || y <= 0)
            return new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
        // Turns millimetres per pixel into dots per inch rounded to two decimals: 0.3528 mm gives
        // 71.9955, stored as 72.0.
        return new Dpi(Math.round(25.4 / x * 100) / 100.0, Math.round(25.4 / y * 100) / 100.0,
                ResolutionUnit.DOTS_PER_INCH);
    }

    private static double pixelSize(IIOMetadataNode root, String name) {
        NodeList nodes = root.getElementsByTagName(name);
        if (nodes.getLength() == 0)
            return 0;
        // Only the first matching element counts; an unparsable value throws
        // NumberFormatException.
        return Double.parseDouble(((IIOMetadataNode) nodes.item(0)).getAttribute("value"));
    }

    /** @return the pixel format the frame is read into (as {@link AtalaImage#fromBufferedImage}) */
    private static PixelFormat pixelFormat(ImageTypeSpecifier raw, ColorModel model) {
        // Four components without alpha in the raw type is taken as CMYK, checked before the
        // decoded colour model.
        if (raw != null && raw.getColorModel().getNumComponents() == 4 && !raw.getColorModel().hasAlpha())
            return PixelFormat.PIXEL_32BPP_CMYK;
        if (model instanceof IndexColorModel) {
            int bits = model.getPixelSize();
            return bits == 1 ? PixelFormat.PIXEL_1BPP_INDEXED
                    : bits <= 4 ? PixelFormat.PIXEL_4BPP_INDEXED : PixelFormat.PIXEL_8BPP_INDEXED;
        }
        if (model.getNumComponents() == 1)
            return model.getPixelSize() > 8 ? PixelFormat.PIXEL_16BPP_GRAYSCALE : PixelFormat.PIXEL_8BPP_GRAYSCALE;
        return model.hasAlpha() ? PixelFormat.PIXEL_32BPP_BGRA : PixelFormat.PIXEL_24BPP_BGR;
    }
}
