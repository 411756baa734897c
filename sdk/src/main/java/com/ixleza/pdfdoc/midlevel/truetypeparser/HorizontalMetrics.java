package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The advance widths of the horizontal metrics ('hmtx'). Glyphs after the last full entry take its width.
 */
public class HorizontalMetrics {
    private final int[] advanceWidths;

    public HorizontalMetrics(ImageInputStream in, TableDirectory table, int numberOfHMetrics, int numGlyphs)
            throws IOException {
        advanceWidths = new int[numGlyphs];
        in.seek(table.offset);
        int width = 0;
        for (int i = 0; i < numGlyphs; i++) {
            if (i < numberOfHMetrics) {
                width = TrueTypeStreamReader.readUShort(in);
                if (width < 0 || TrueTypeStreamReader.readUShort(in) < 0) // the left side bearing follows
                    throw new EOFException();
            }
            advanceWidths[i] = width;
        }
    }

    public int getAdvanceWidth(int glyph) {
        return advanceWidths[glyph];
    }
}
