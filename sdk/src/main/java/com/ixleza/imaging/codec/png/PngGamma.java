/*
 * Holds a PNG file gamma value and turns it back into a chunk for writing; the value is either
 * given directly or parsed from a four-byte gAMA chunk. The chunk stores gamma as an integer
 * scaled by 100000, so parsing divides by that factor and writing multiplies by it. Error messages
 * come from a string table that a static initializer fills at class load.
 */
package com.ixleza.imaging.codec.png;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageInputStream;

/**
 * Implements a PNG gamma chunk.  Represents file gamma.
 *
 */

class PngGamma {

    private double gamma;

    public PngGamma(double gamma) {
        this.gamma = gamma;
    }

    /**
     * Checks the chunk type before its size, so a chunk of the wrong type fails with the type
     * message even if its size is also wrong. Both checks raise IllegalArgumentException, while
     * read failures surface as IOException.
     */
    public PngGamma(ImageInputStream pds, PngChunk chunk)
            throws IOException {
        try {
            // gAMA
            if (chunk.getType() != 1732332865) {
                throw new IllegalArgumentException(stringTable[0]);
            }
            if (chunk.getDataSize() != 4) {
                throw new IllegalArgumentException(stringTable[1]);
            }
            // The one-argument readChunkData passes false, so no CRC check is done here, and the
            // bytes stay cached in the chunk.
            byte[] data = chunk.readChunkData(pds);
            int ival = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN).getInt();
            // Example: a stored value of 45455 becomes a gamma of 0.45455.
            gamma = (ival) / (100000.0);
        } catch (IOException ioe) {
            throw ioe;
        }
    }

    public final PngChunk toChunkDescriptor() {
        ByteBuffer buf = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN);
        // The cast truncates toward zero instead of rounding, so a product landing just below an
        // integer loses one unit. The PngChunk constructor then computes the CRC over the type and
        // these four bytes.
        buf.putInt((int) (gamma * 100000));
        return new PngChunk(1732332865, buf.array());
    }

    public final double getGamma() {
        return gamma;
    }

    private static final String[] stringTable;

    // Decodes the message strings.
    static {
        String[] table = new String[2];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        int nextState = -1;
        // Each pass XORs the literal's characters with five keys cycling by position. The first
        // pass (state -1) stores its result in slot 0 and the second (state 0) stores it in slot
        // 1, after which the table is published.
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
                                key = 69;
                                break;
                            case 2:
                                key = 25;
                                break;
                            case 3:
                                key = 34;
                                break;
                            default:
                                key = 91;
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
