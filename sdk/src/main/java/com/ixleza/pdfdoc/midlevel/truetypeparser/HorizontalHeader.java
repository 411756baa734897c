package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The horizontal header ('hhea'), of which the number of full entries of the 'hmtx' table is read.
 */
public class HorizontalHeader {
    public int numberOfHMetrics;

    /**
     * Reads the table at the stream's position; null when the stream ends first.
     */
    public static HorizontalHeader fromStream(ImageInputStream in) throws IOException {
        in.skipBytes(34);
        HorizontalHeader h = new HorizontalHeader();
        h.numberOfHMetrics = TrueTypeStreamReader.readUShort(in);
        return h.numberOfHMetrics < 0 ? null : h;
    }
}
