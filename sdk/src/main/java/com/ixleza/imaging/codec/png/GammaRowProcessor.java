package com.ixleza.imaging.codec.png;

class GammaRowProcessor {
    byte[] lut8;
    int[][] lut16;
    boolean enabled;
    byte[] rowBuffer;
    PngColorType colorType;
    int bitDepth;

    /**
     * Prepares to perform gamma correction.  Depending on gamma values and image depth
     * and type, it is possible that no gamma correction is needed.  If so, that
     * will be returned from the processRow methods.
     *
     * @param imageGamma   The gamma correction value for the image.  A value not
     *                     greater than 0.000001 is treated as no gamma correction.
     * @param displayGamma The gamma correction value for the display.
     * @param bitDepth     The image bit depth.  Correction is only done for 8 or 16.
     * @param colorType    The color type of the image.
     */
    public GammaRowProcessor(double imageGamma, double displayGamma, int bitDepth, PngColorType colorType) {
        this.colorType = colorType;
        this.bitDepth = bitDepth;
        enabled = (colorType != PngColorType.PALETTED && (bitDepth == 8 || bitDepth == 16));
        try {
            if (!enabled) {
                return;
            }
            try {
                if (bitDepth == 8) {
                    lut8 = buildLut8(imageGamma, displayGamma);
                    return;
                }
            } catch (IllegalArgumentException iae) {
                throw iae;
            }
            try {
                if (bitDepth == 16) {
                    lut16 = buildLut16(imageGamma, displayGamma);
                    return;
                }
            } catch (IllegalArgumentException iae) {
                throw iae;
            }
            throw new IllegalArgumentException(stringTable[2]);
        } catch (IllegalArgumentException iae) {
            throw iae;
        }
    }

    private static byte[] buildLut8(double imageGamma, double displayGamma) {
        byte[] lut_r = new byte[256];
        double exponent;
        try {
            exponent = imageGamma > 0.000001 ? 1.0f / (imageGamma * displayGamma) : 1.0f;
        } catch (IllegalArgumentException iae) {
            throw iae;
        }
        try {
            for (int i = 0; i < 256; i++) {
                lut_r[i] = (byte) (255.0 * Math.pow(i / 255.0, exponent) + 0.5);
            }
        } catch (IllegalArgumentException iae) {
            throw iae;
        }
        return lut_r;
    }

    private static int[][] buildLut16(double imageGamma, double displayGamma) {
        int[][] lut_r = new int[256][256];
        try {
            if (imageGamma <= 0.000001 || imageGamma * displayGamma == 1.0) {
                return null;
            }
        } catch (IllegalArgumentException iae) {
            throw iae;
        }
        double exponent;
        try {
            exponent = imageGamma > 0.000001 ? 1.0 / (imageGamma * displayGamma) : 1.0;
            exponent = 1.0 / exponent;
        } catch (IllegalArgumentException iae) {
            throw iae;
        }
        int prev = 0;
        for (int i = 0; i < 256; i++) {
            // The multiplier here is 256, so the max value is 256*256
            int next_val = (int) (65536.0 * Math.pow((i + 0.5) / 256.0, exponent));
            try {
                for (int j = prev; j <= next_val; j++) {
                    lut_r[j & 255][j >> 8] = (i & 255) | ((i & 255) << 8);
                }
            } catch (IllegalArgumentException iae) {
                throw iae;
            }
            prev = next_val + 1;
        }

        // Fix up the last few values (if exponent > 1)
        try {
            for (int j = prev; j < 256 * 256; j++) {
                lut_r[j & 255][j >> 8] = 65535;
            }
        } catch (IllegalArgumentException iae) {
            throw iae;
        }
        return lut_r;
    }

    /**
     * Processes a gamma correction on the values in the row.  If a given row value
     * is already set for gamma then this method will simply return the original
     * rowData.  In this cases, the caller should check the return value for
     * reference equality.
     *
     * @param rowData The row data to process
     * @return The gamma corrected row data, or the original rowData if no gamma
     *         correction is needed.
     */
    public byte[] processRow(byte[] rowData) {
        try {
            if (rowBuffer == null) {
                rowBuffer = new byte[rowData.length];
            } else {
                try {
                    if (rowBuffer.length != rowData.length) {
                        throw new IllegalArgumentException(stringTable[0]);
                    }
                } catch (IllegalArgumentException iae) {
                    throw iae;
                }
            }
        } catch (IllegalArgumentException iae) {
            throw iae;
        }
        return processRow(rowData, rowBuffer);
    }

    /**
     * Processes a gamma correction on the values in the row.  If a given row value
     * is already set for gamma then this method will simply return the original
     * rowData.  In this cases, the caller should check the return value for
     * reference equality.
     *
     * @param rowData         The row data to process
     * @param resultRowBuffer The buffer to hold the result.
     * @return The gamma corrected row data, or the original rowData if no gamma
     *         correction is needed.
     */
    public byte[] processRow(byte[] rowData, byte[] resultRowBuffer) {
        try {
            if (bitDepth == 8) {
                try {
                    if (lut8 == null) {
                        return rowData;
                    }
                } catch (IllegalArgumentException iae) {
                    throw iae;
                }
                applyLut8(rowData, resultRowBuffer);
                return resultRowBuffer;
            } else {
                try {
                    if (lut16 == null) {
                        return rowData;
                    }
                } catch (IllegalArgumentException iae) {
                    throw iae;
                }
                applyLut16(rowData, resultRowBuffer);
                return resultRowBuffer;
            }
        } catch (IllegalArgumentException iae) {
            throw iae;
        }
    }

    private void applyLut8(byte[] src, byte[] dest) {
        int pos;

        switch (PngColorTypeSwitch.ordinalMap[colorType.ordinal()]) {
            case 1:
            case 2:
                // R/G/B
                for (pos = 0; pos < src.length; pos++) {
                    int value = ((int) src[pos]) & 0xFF;
                    dest[pos] = lut8[value];
                }
                break;
            case 3:
                for (pos = 0; pos < src.length; pos += 2) {
                    int value = ((int) src[pos]) & 0xFF;
                    dest[pos] = lut8[value];

                    // Alpha values remain unchanged
                    dest[pos + 1] = src[pos + 1];
                }
                break;
            case 4:
                for (pos = 0; pos < src.length; pos++) {
                    // Alpha channel
                    try {
                        if ((pos & 3) == 3) {
                            dest[pos] = src[pos];
                        } else {
                            int value = ((int) src[pos]) & 0xFF;
                            dest[pos] = lut8[value];
                        }
                    } catch (IllegalArgumentException iae) {
                        throw iae;
                    }
                }
                break;
            default:
                throw new IllegalArgumentException(stringTable[1]);
        }
    }

    private void applyLut16(byte[] src, byte[] dest) {
        int pos;
        switch (PngColorTypeSwitch.ordinalMap[colorType.ordinal()]) {
            case 1:
            case 2:
                // R/G/B
                for (pos = 0; pos < src.length / 2; pos++) {
                    int value = (((int) src[2 * pos + 0]) & 0xFF);
                    int index = (((int) src[2 * pos + 1]) & 0xFF);
                    int w = lut16[index][value];
                    writeSample16(dest, pos, w);
                }
                break;
            case 3:
                for (pos = 0; pos < src.length / 2; pos += 2) {
                    int value = (((int) src[2 * pos + 0]) & 0xFF);
                    int index = (((int) src[2 * pos + 1]) & 0xFF);
                    int w = lut16[index][value];
                    writeSample16(dest, pos, w);

                    int a = readSample16(src, pos + 1);
                    writeSample16(dest, pos + 1, a);
                }
                break;
            case 4:
                for (pos = 0; pos < src.length / 2; pos++) {
                    // Alpha channel
                    try {
                        if ((pos & 3) == 3) {
                            int a = readSample16(src, pos);
                            writeSample16(dest, pos, a);
                        } else {
                            int value = (((int) src[2 * pos + 0]) & 0xFF);
                            int index = (((int) src[2 * pos + 1]) & 0xFF);
                            int w = lut16[index][value];
                            writeSample16(dest, pos, w);
                        }
                    } catch (IllegalArgumentException iae) {
                        throw iae;
                    }
                }
                break;
            default:
                throw new IllegalArgumentException(stringTable[3]);
        }
    }

    private int readSample16(byte[] data, int pos) {
        int low = ((int) data[pos * 2 + 1]) & 0xFF;
        int high = ((int) data[pos * 2]) & 0xFF;
        return (high << 8) | (low);
    }

    private void writeSample16(byte[] data, int pos, int sample) {
        byte lowByte = (byte) (sample & 0xFF);
        byte highByte = (byte) (sample >> 8 & 0xFF);
        data[pos * 2] = highByte;
        data[pos * 2 + 1] = lowByte;
    }

    private static final String[] stringTable;

    // Decodes the message strings.
    static {
        String[] table = new String[4];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        int nextState = -1;
        decode: while (true) {
            int state = nextState;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            if (length <= 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] current = buffer;
                    int index = pos;
                    while (true) {
                        char ch = current[index];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 5;
                                break;
                            case 1:
                                key = 42;
                                break;
                            case 2:
                                key = 80;
                                break;
                            case 3:
                                key = 27;
                                break;
                            default:
                                key = 57;
                                break;
                        }
                        current[index] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        current = buffer;
                        index = limit;
                    }
                    phase = 1;
                    continue;
                }
                if (limit <= pos) {
                    String decoded = new String(buffer).intern();
                    switch (state) {
                        case 0:
                            target[slot] = decoded;
                            target = table;
                            slot = 2;
                            encoded = "";
                            nextState = 1;
                            continue decode;
                        case 1:
                            target[slot] = decoded;
                            target = table;
                            slot = 3;
                            encoded = "";
                            nextState = 2;
                            continue decode;
                        case 2:
                            target[slot] = decoded;
                            stringTable = table;
                            break decode;
                        default:
                            target[slot] = decoded;
                            target = table;
                            slot = 1;
                            encoded = "";
                            nextState = 0;
                            continue decode;
                    }
                }
                phase = 0;
            }
        }
    }
}
