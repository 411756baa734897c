/*
 * Turns an image's raw samples into the bytes of its stream for one filter. encode first reads the
 * whole input into memory. It then returns the bytes unchanged, deflates them, passes them to
 * writeJpeg, or encodes them with the PDFBox filter of the same PDF name. Any other filter throws
 * an IOException. writeJpeg takes the size, colour space, bit depth and JPEG quality from the
 * image given to the constructor.
 */
package com.ixleza.pdfdoc.midlevel;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.filter.FilterFactory;

/**
 * Encodes the samples of a PdfImage with the filter of its stream: none, Flate (zlib), DCT (JPEG at the
 * image's JPEG quality, 8 bit gray or RGB), or LZW and RunLength by PDFBox's filters.
 */
public class ImageCodecFactory {
    private final PdfImage image;

    public ImageCodecFactory(PdfImage image) {
        this.image = image;
    }

    /** @return the samples encoded with the filter (null: none) */
    public byte[] encode(InputStream samples, Object filter) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // The loop ends when read returns 0 or -1.
        for (int n; (n = samples.read(buffer)) > 0;)
            raw.write(buffer, 0, n);
        if (filter == null)
            return raw.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (filter == MLFilterType.FLATE_DECODE) {
            DeflaterOutputStream deflater = new DeflaterOutputStream(out);
            raw.writeTo(deflater);
            // close writes out the rest of the compressed data and the zlib trailer; without it
            // the output would be cut short.
            deflater.close();
        } else if (filter == MLFilterType.DCT_DECODE) {
            writeJpeg(raw.toByteArray(), out);
        } else if (filter == MLFilterType.LZW_DECODE || filter == MLFilterType.RUN_LENGTH_DECODE) {
            // toString gives the PDF name, such as LZWDecode, which the PDFBox factory looks up;
            // the filter gets an empty parameter dictionary and index 0.
            FilterFactory.INSTANCE.getFilter(filter.toString()).encode(new ByteArrayInputStream(raw.toByteArray()), out,
                    new COSDictionary(), 0);
        } else {
            throw new IOException("No encoder for the filter " + filter);
        }
        return out.toByteArray();
    }

    private void writeJpeg(byte[] samples, ByteArrayOutputStream out) throws IOException {
        boolean gray = image.getColorSpace() == ColorSpaceName.DEVICE_GRAY;
        // && binds tighter than ||, so this throws unless the depth is 8 and the colour space is
        // DeviceGray or DeviceRGB.
        if (image.getBitsPerComponent() != 8 || !gray && image.getColorSpace() != ColorSpaceName.DEVICE_RGB)
            throw new IOException("No JPEG encoder for " + image.getColorSpace() + " at " + image.getBitsPerComponent()
                    + " bits");
        BufferedImage picture = new BufferedImage(image.getWidth(), image.getHeight(),
                gray ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_3BYTE_BGR);
        // The samples must fill the raster: width × height bytes for gray, three times that for
        // RGB.
        picture.getRaster().setDataElements(0, 0, image.getWidth(), image.getHeight(), samples);
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
        ImageWriter writer = writers.next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // A quality of 75 becomes 0.75, the 0–1 scale ImageWriteParam takes.
        param.setCompressionQuality(image.getJpegQuality() / 100f);
        MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(out);
        writer.setOutput(stream);
        // Null stream metadata and no thumbnails or image metadata.
        writer.write(null, new IIOImage(picture, null, null), param);
        writer.dispose();
        // Closing flushes the cached JPEG bytes into out.
        stream.close();
    }
}
