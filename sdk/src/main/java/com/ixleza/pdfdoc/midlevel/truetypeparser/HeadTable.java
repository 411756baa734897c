package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The font header ('head'), of which the glyph location format is read: 0 for short offsets, 1 for long ones.
 */
public class HeadTable {
    public short indexToLocFormat;

    /**
     * Reads the table at the stream's position; null when the stream ends first.
     */
    public static HeadTable fromStream(ImageInputStream in) throws IOException {
        in.skipBytes(50);
        short[] format = new short[1];
        if (!TrueTypeStreamReader.read(in, format))
            return null;
        HeadTable h = new HeadTable();
        h.indexToLocFormat = format[0];
        return h;
    }
}
