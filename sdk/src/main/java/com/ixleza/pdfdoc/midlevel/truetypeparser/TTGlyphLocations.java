package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The glyph locations ('loca'): where each glyph's outline starts in the 'glyf' table. Entry numGlyphs
 * is the end of the last glyph.
 */
public class TTGlyphLocations {
    private final long[] offsets;

    private TTGlyphLocations(long[] offsets) {
        this.offsets = offsets;
    }

    /**
     * Reads numGlyphs + 1 offsets: halved 16-bit values in the short format, 32-bit ones otherwise.
     * Null when the stream ends first.
     */
    public static TTGlyphLocations fromStream(ImageInputStream in, TableDirectory table, int numGlyphs,
            boolean shortFormat) throws IOException {
        in.seek(table.offset);
        long[] offsets = new long[numGlyphs + 1];
        for (int i = 0; i < offsets.length; i++) {
            long v = shortFormat ? TrueTypeStreamReader.readUShort(in) * 2L : TrueTypeStreamReader.readULong(in);
            if (v < 0)
                return null;
            offsets[i] = v;
        }
        return new TTGlyphLocations(offsets);
    }

    public long getOffset(int glyph) {
        return offsets[glyph];
    }
}
