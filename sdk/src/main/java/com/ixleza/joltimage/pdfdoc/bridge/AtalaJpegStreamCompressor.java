/*
 * Lets the PDF generator embed an ImageInputStream that holds JPEG data as a DCT image by copying
 * its bytes unchanged. isJpeg checks for the FF D8 start bytes and rewinds. canCompress offers DCT
 * on that check. getImageInformation reads the header through an ImageIO JPEG reader to get the
 * size and colour components. compress copies the whole stream into a stored stream from the
 * provider. Each method seeks to 0 before reading, because the same stream object is passed to all
 * of them.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageHandlingSkill;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpace;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpaceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompressor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageInformation;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStreamProvider;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Puts a JPEG file (a stream that starts with the JPEG start-of-image marker) into a PDF as it is (DCT),
 * without decoding and encoding it again.
 */
public class AtalaJpegStreamCompressor implements PdfImageCompressor {
    public List<PdfImageCodec> canCompress(Object image, ImageHandlingSkill forSkill) {
        // Anything else gives null, not an empty list.
        return forSkill == ImageHandlingSkill.BilevelCompression && isJpeg(image)
                ? Collections.singletonList(PdfImageCodec.DCT) : null;
    }

    public PdfImageInformation getImageInformation(Object image, String profileResourceName) {
        if (!isJpeg(image))
            throw new PdfException("not a JPEG stream");
        ImageInputStream stream = (ImageInputStream) image;
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("jpeg");
        // The first JPEG reader ImageIO has registered is used.
        ImageReader reader = readers.next();
        try {
            // The reader starts at the stream's current position, so the stream is rewound first.
            stream.seek(0);
            reader.setInput(stream);
            // getRawImageType can return null when the reader cannot name a raw type; 3
            // components, and so RGB, are assumed then. 1 component gives GRAY, 4 gives CMYK, and
            // any other count gives RGB. Samples are always taken as 8 bits.
            int components = reader.getRawImageType(0) == null ? 3
                    : reader.getRawImageType(0).getColorModel().getNumComponents();
            PdfImageColorSpace colorSpace = components == 1 ? PdfImageColorSpace.GRAY
                    : components == 4 ? PdfImageColorSpace.CMYK : PdfImageColorSpace.RGB;
            return new PdfImageInformation(reader.getWidth(0), reader.getHeight(0), components, 8, null,
                    new PdfImageColorSpaceInfo(colorSpace, profileResourceName));
        } catch (IOException e) {
            throw new PdfException(e.getMessage());
        } finally {
            // The reader is disposed even on failure; the stream itself is left open.
            reader.dispose();
        }
    }

    public PdfCompressedImageStreamProvider compress(Object image, StoredStreamProvider provider,
            PdfImageCompression compression) {
        if (!isJpeg(image))
            throw new PdfException("not a JPEG stream");
        ImageInputStream in = (ImageInputStream) image;
        StoredStream ms = provider.makeStream();
        try {
            // The stored stream is acquired for writing and released in finally, even when copying
            // fails.
            ImageOutputStream out = ms.acquire();
            in.seek(0);
            byte[] buffer = new byte[8192];
            // The JPEG bytes go into the PDF stream as they are, so the PDF DCT decoder reads the
            // file's own compressed data.
            for (int n; (n = in.read(buffer)) > 0;)
                out.write(buffer, 0, n);
        } catch (IOException e) {
            throw new PdfException(e.getMessage());
        } finally {
            ms.release();
        }
        return new PdfCompressedImageStreamProvider(ms, null);
    }

    /**
     * Gives false for objects that are not ImageInputStreams and on any read error. The second
     * byte is read only when the first is 0xFF.
     */
    private static boolean isJpeg(Object image) {
        if (!(image instanceof ImageInputStream))
            return false;
        ImageInputStream stream = (ImageInputStream) image;
        try {
            stream.seek(0);
            boolean jpeg = stream.read() == 0xff && stream.read() == 0xd8;
            stream.seek(0);
            return jpeg;
        } catch (IOException e) {
            return false;
        }
    }
}
