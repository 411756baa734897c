package com.ixleza.imaging;

/**
 * The colours of an indexed image.
 */
public final class Palette {
    private final Color[] entries;

    /** A palette of the given number of black entries. */
    public Palette(int colors) {
        entries = new Color[colors];
        for (int i = 0; i < colors; i++)
            entries[i] = new Color(0, 0, 0);
    }

    public Palette(PaletteType type) {
        this(type == PaletteType.BLACK_AND_WHITE ? 2 : 256);
        int step = 255 / (entries.length - 1);
        for (int i = 0; i < entries.length; i++)
            entries[i] = new Color(i * step, i * step, i * step);
    }

    /** @return the number of entries */
    public int getColors() {
        return entries.length;
    }

    public Color getEntry(int index) {
        return entries[index];
    }

    public void setEntry(int index, Color color) {
        entries[index] = color;
    }

    /** @return the index of the entry nearest to the colour (red, green and blue) */
    public int getClosestPaletteIndex(Color color) {
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < entries.length; i++) {
            long dr = entries[i].getR() - color.getR();
            long dg = entries[i].getG() - color.getG();
            long db = entries[i].getB() - color.getB();
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                best = i;
                bestDistance = distance;
            }
        }
        return best;
    }
}
