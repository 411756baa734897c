/*
 * Tells whether a chunk type, packed as four bytes in an int, is one of eighteen standard types,
 * by turning it into its four letters and comparing them.
 */
package com.ixleza.imaging.codec.png;

/**
 * The chunk types of the PNG specification.
 */
final class PngChunkTypes {
    private static final String[] STANDARD = { "IHDR", "PLTE", "IDAT", "IEND", "cHRM", "gAMA", "iCCP", "sBIT",
            "sRGB", "bKGD", "hIST", "tRNS", "pHYs", "sPLT", "tIME", "iTXt", "tEXt", "zTXt" };

    private PngChunkTypes() {
    }

    static boolean isStandardChunkType(int type) {
        String name = toString(type);
        for (String standard : STANDARD)
            if (standard.equals(name))
                return true;
        return false;
    }

    /** @return the four letters of the type */
    static String toString(int type) {
        // The top byte becomes the first letter, and >>> 24 needs no mask; bytes 0x61 0x62 0x63
        // 0x64 give "abcd".
        return new String(new char[] { (char) (type >>> 24), (char) (type >> 16 & 0xff), (char) (type >> 8 & 0xff),
                (char) (type & 0xff) });
    }
}
