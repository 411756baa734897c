package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * One record of the naming table. The string itself lies in the table's storage; the parser reads it into value.
 */
public class NameRecord {
    public int platformID;
    public int encodingID;
    public int nameID;
    public int stringLength;
    public int stringOffset;
    public String value;

    /**
     * Reads one 12-byte record; null when the stream ends first.
     */
    public static NameRecord fromStream(ImageInputStream in) throws IOException {
        NameRecord nr = new NameRecord();
        nr.platformID = TrueTypeStreamReader.readUShort(in);
        nr.encodingID = TrueTypeStreamReader.readUShort(in);
        in.skipBytes(2); // language
        nr.nameID = TrueTypeStreamReader.readUShort(in);
        nr.stringLength = TrueTypeStreamReader.readUShort(in);
        nr.stringOffset = TrueTypeStreamReader.readUShort(in);
        return nr.stringOffset < 0 ? null : nr;
    }
}
