package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The start of the naming table: the number of name records and where their strings are stored
 * (relative to the table's start).
 */
public class NameTableHeader {
    public int nrCount;
    public int storageOffset;

    /**
     * Reads the header at the stream's position; null when the stream ends first.
     */
    public static NameTableHeader fromStream(ImageInputStream in) throws IOException {
        NameTableHeader h = new NameTableHeader();
        in.skipBytes(2); // format
        h.nrCount = TrueTypeStreamReader.readUShort(in);
        h.storageOffset = TrueTypeStreamReader.readUShort(in);
        return h.storageOffset < 0 ? null : h;
    }
}
