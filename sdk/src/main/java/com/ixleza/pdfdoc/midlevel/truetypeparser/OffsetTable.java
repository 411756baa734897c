package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The start of a TrueType font: its version (1.0 for TrueType outlines) and the number of tables.
 */
public class OffsetTable {
    public int majorVersion;
    public int minorVersion;
    public int tableCount;

    /**
     * Reads the offset table at the stream's position; null when the stream ends first.
     */
    public static OffsetTable fromStream(ImageInputStream in) throws IOException {
        OffsetTable t = new OffsetTable();
        t.majorVersion = TrueTypeStreamReader.readUShort(in);
        t.minorVersion = TrueTypeStreamReader.readUShort(in);
        t.tableCount = TrueTypeStreamReader.readUShort(in);
        return t.tableCount < 0 ? null : t;
    }
}
