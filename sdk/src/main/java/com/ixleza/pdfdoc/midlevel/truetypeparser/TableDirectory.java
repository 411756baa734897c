package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * One entry of a TrueType font's table directory: the table's tag and where the table starts.
 */
public class TableDirectory {
    private static final int NAME_TAG = 0x6e616d65;

    private int tag;
    public String tagString;
    public long offset;

    /**
     * Reads one 16-byte directory entry; null when the stream ends first.
     */
    public static TableDirectory fromStream(ImageInputStream in) throws IOException {
        int[] tag = new int[1];
        if (!TrueTypeStreamReader.read(in, tag))
            return null;
        TableDirectory td = new TableDirectory();
        td.tag = tag[0];
        char[] chars = new char[4];
        for (int i = 0; i < 4; i++)
            chars[i] = (char) ((tag[0] >>> (24 - 8 * i)) & 0xff);
        td.tagString = new String(chars);
        TrueTypeStreamReader.readULong(in); // checksum
        td.offset = TrueTypeStreamReader.readULong(in);
        TrueTypeStreamReader.readULong(in); // length
        return td.offset < 0 ? null : td;
    }

    /**
     * True for the naming table.
     */
    public boolean isNameEntry() {
        return tag == NAME_TAG;
    }
}
