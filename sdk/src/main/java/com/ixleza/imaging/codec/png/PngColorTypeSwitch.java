package com.ixleza.imaging.codec.png;

/**
 * The sample layout of each {@link PngColorType}, by ordinal: 1 gray, 2 colour, 3 gray and
 * alpha, 4 colour and alpha, 0 palette indices.
 */
final class PngColorTypeSwitch {
    static final int[] ordinalMap = new int[PngColorType.values().length];

    static {
        ordinalMap[PngColorType.GRAYSCALE.ordinal()] = 1;
        ordinalMap[PngColorType.RGB.ordinal()] = 2;
        ordinalMap[PngColorType.GRAYSCALE_ALPHA.ordinal()] = 3;
        ordinalMap[PngColorType.RGB_ALPHA.ordinal()] = 4;
    }

    private PngColorTypeSwitch() {
    }
}
