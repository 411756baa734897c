package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The maximum profile ('maxp'), of which the number of glyphs is read.
 */
public class MaximumProfile {
    public int numGlyphs;

    /**
     * Reads the table at the stream's position; null when the stream ends first.
     */
    public static MaximumProfile fromStream(ImageInputStream in) throws IOException {
        in.skipBytes(4);
        MaximumProfile m = new MaximumProfile();
        m.numGlyphs = TrueTypeStreamReader.readUShort(in);
        return m.numGlyphs < 0 ? null : m;
    }
}
