package com.ixleza.imaging.codec.tiff;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * The images of a TIFF file with their fields (metadata), read and written through the JDK's
 * ImageIO TIFF plug-in.
 */
public class TiffFile {
    private final List<IIOImage> images = new ArrayList<IIOImage>();

    public TiffFile() {
    }

    /** @return the images, in file order; add to or remove from it before saving */
    public List<IIOImage> getImages() {
        return images;
    }

    /** Reads all images of the stream, from its start. */
    public void read(ImageInputStream stream) throws IOException {
        stream.seek(0);
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("tiff");
        ImageReader reader = readers.next();
        try {
            reader.setInput(stream, false, false);
            int count = reader.getNumImages(true);
            for (int i = 0; i < count; i++)
                images.add(reader.readAll(i, null));
        } finally {
            reader.dispose();
            stream.seek(0);
        }
    }

    /** Writes the images as one TIFF file. */
    public void save(ImageOutputStream stream) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try {
            writer.setOutput(stream);
            writer.prepareWriteSequence(null);
            for (IIOImage image : images)
                writer.writeToSequence(image, null);
            writer.endWriteSequence();
            stream.flush();
        } finally {
            writer.dispose();
        }
    }
}
