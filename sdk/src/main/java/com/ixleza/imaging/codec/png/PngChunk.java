package com.ixleza.imaging.codec.png;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Represents a PNG chunk
 */

class PngChunk {

    int dataSize;
    // Normally there is a valid crc value for the entire chunk, but at the end
    // of the chunk stream, there might not be enough bytes for us to find one.
    // If the stream is truncated (missing IEND), we can recover some of the image
    // if the remaining cunk is IDAT.  In that case this will be coded as 0.
    int crc;
    long position;
    long dataPosition;
    int type;
    private byte[] data;

    public PngChunk(int type, byte[] data) {
        // Don't check CRC, because we are generating
        this.data = data;
        dataSize = data.length;
        this.type = type;
        crc = PngCrc.getCrc(this.type, this.data);
    }

    public PngChunk(ImageInputStream pds) throws IOException {
        position = pds.getStreamPosition();
        dataSize = pds.readInt();
        type = pds.readInt();
        dataPosition = pds.getStreamPosition();

        // Chunk lengths are limited to 2^31 - 1 by the PNG format
        if (dataSize < 0) {
            throw new IOException("Invalid PNG chunk length: " + (dataSize & 0xFFFFFFFFL));
        }

        // Special case truncated image handling
        if (pds.length() >= 0 && dataPosition + dataSize > pds.length()) {
            // IDAT can be truncated.
            try {
                if (type == 1229209940) {
                    dataSize = (int) (pds.length() - dataPosition);
                    crc = 0;
                    return;
                }
            } catch (IOException ioe) {
                throw ioe;
            }
        }

        try {
            // IEND has no crc to read
            if (type != 1229278788) {
                // Skip to end of data then read crc
                pds.seek(dataPosition + dataSize);
                crc = pds.readInt();
            } else {
                crc = 0;
            }
        } catch (IOException ioe) {
            throw ioe;
        }
    }

    public final void toStream(ImageOutputStream pos) throws IOException {
        pos.writeInt(dataSize);
        pos.writeInt(type);
        pos.write(data, 0, dataSize);
        pos.writeInt(crc);
        dropData();
    }

    // Return null at the end of the stream, otherwise
    // return constructed chunk.
    public static PngChunk fromStream(ImageInputStream pds) throws IOException {
        try {
            if (pds.length() < 0) {
                // Length unknown: the end is where no byte is left
                pds.mark();
                int next = pds.read();
                pds.reset();
                if (next < 0) {
                    return null;
                }
            } else if (pds.getStreamPosition() >= pds.length()) {
                return null;
            }
        } catch (IOException ioe) {
            throw ioe;
        }
        return new PngChunk(pds);
    }

    /**
     * The assigned type of the chunk
     */
    public final int getType() {
        return type;
    }

    /**
     * Indicates whether this is a standard chunk type
     */
    public final boolean isStandardType() {
        return PngChunkTypes.isStandardChunkType(type);
    }

    /**
     * The offset of the chunk in the image stream
     */
    public final long getPosition() {
        return position;
    }

    /**
     * The position in the image stream where the data for this chunk starts
     */
    public final long getDataPosition() {
        return dataPosition;
    }

    /**
     * The size of this chunk.  Not including the dataSize field, the type or
     * the CRC.
     */
    public final int getDataSize() {
        return dataSize;
    }

    /**
     * The CRC value for this chunk.
     */
    public final int getCrc() {
        return crc;
    }

    /**
     * Returns a byte array containing the data for this chunk.  The data will
     * be read from the image stream and cached.
     */
    public byte[] readChunkData(ImageInputStream pds, boolean verifyCrc) throws IOException {
        if (data != null) {
            return data;
        }

        byte[] tmp = null;

        if (dataSize > 0) {
            // Copy the data
            pds.seek(dataPosition);
            tmp = new byte[dataSize];
            int bytesRead;
            if ((bytesRead = pds.read(tmp, 0, dataSize)) != dataSize) {
                try {
                    throw new IOException(stringTable[0] + dataSize + stringTable[1] + PngChunkTypes.toString(type));
                } catch (IOException ioe) {
                    throw ioe;
                }
            }
        }
        if (verifyCrc) {
            // Calculate crc
            int calcCrc = PngCrc.getCrc(type, tmp);
            try {
                if (calcCrc != crc) {
                    throw new IOException(stringTable[2]);
                }
            } catch (IOException ioe) {
                throw ioe;
            }
        }
        data = tmp;
        return data;
    }

    public byte[] readChunkData(ImageInputStream pds) throws IOException {
        return readChunkData(pds, false);
    }

    /**
     * Releases the data allocation.
     */
    public void dropData() {
        data = null;
    }

    private static final String[] stringTable;

    // Decodes the message strings.
    static {
        String[] table = new String[3];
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
                                key = 39;
                                break;
                            case 1:
                                key = 60;
                                break;
                            case 2:
                                key = 17;
                                break;
                            case 3:
                                key = 122;
                                break;
                            default:
                                key = 94;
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
