/*
 * Models the PNG image header: width, height, bit depth, color type and the compression, filter
 * and interlace methods. It is built either from explicit values or by parsing an IHDR chunk, and
 * toChunkDescriptor writes the fields back in the order they are parsed. The shorter constructor
 * defaults to flate compression, adaptive filtering and no interlace. Both full constructors run a
 * license check first.
 */
package com.ixleza.imaging.codec.png;

import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageInputStream;

/**
 * Represents a PNG image header
 */
@AtalaInternal
public class PngHeader {
  private int width;
  private int height;
  private int bitDepth;
  private PngColorType colorType;
  private PngCompressionMethod compression;

  private PngFilterMethod filter;
  private PngInterlaceMethod interlace;

  public PngHeader(
      int width,
      int height,
      int bitDepth,
      PngColorType colorType,
      PngCompressionMethod compression,
      PngFilterMethod filter,
      PngInterlaceMethod interlace) {
    ImagingProduct.checkLicense();
    this.width = width;
    this.height = height;
    this.bitDepth = bitDepth;
    this.colorType = colorType;
    this.compression = compression;
    this.filter = filter;
    this.interlace = interlace;
  }

  public PngHeader(int width, int height, int bitDepth, PngColorType colorType) {
    this(
      width,
      height,
      bitDepth,
      colorType,
      PngCompressionMethod.FLATE,
      PngFilterMethod.ADAPTIVE,
      PngInterlaceMethod.NONE);
  }

  /**
   * Checks run in this order: license, null chunk, chunk type, then a data size of exactly 13
   * bytes (two 4-byte ints plus five single bytes). These raise IllegalArgumentException, while
   * stream errors propagate as IOException.
   */
  public PngHeader(ImageInputStream pds, PngChunk chunk) throws IOException {
    ImagingProduct.checkLicense();
    if (chunk == null) {
      throw new IllegalArgumentException(stringTable[0]);
    }
    try {
      // IHDR
      if (chunk.getType() != 1229472850) {
        throw new IllegalArgumentException(stringTable[2]);
      }
      if (chunk.getDataSize() != 13) {
        throw new IllegalArgumentException(stringTable[1]);
      }
      byte[] data = chunk.readChunkData(pds);
      ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
      // Width and height are read as signed big-endian ints with no range check here.
      width = buf.getInt();
      height = buf.getInt();
      // Each one-byte field is masked with 0xFF so it maps into 0 to 255; for example, byte 0x88
      // becomes 136 rather than -120.
      bitDepth = ((int) buf.get()) & 0xFF;
      colorType = PngColorType.fromInt(((int) buf.get()) & 0xFF);
      compression = PngCompressionMethod.fromInt(((int) buf.get()) & 0xFF);
      filter = PngFilterMethod.fromInt(((int) buf.get()) & 0xFF);
      interlace = PngInterlaceMethod.fromInt(((int) buf.get()) & 0xFF);

      // Frees the cached 13 bytes now that every field is copied into this object; a later
      // readChunkData on the chunk seeks and reads them again.
      chunk.dropData();
    } catch (IOException ioe) {
      throw ioe;
    }
  }

  public final PngChunk toChunkDescriptor() {
    // Lays out the 13 bytes exactly as the stream constructor parses them. Each byte cast keeps
    // only the low 8 bits.
    ByteBuffer buf = ByteBuffer.allocate(13).order(ByteOrder.BIG_ENDIAN);

    buf.putInt(width).putInt(height);
    buf.put((byte) bitDepth);
    buf.put((byte) colorType.getValue());
    buf.put((byte) compression.getValue());
    buf.put((byte) filter.getValue());
    buf.put((byte) interlace.getValue());

    return new PngChunk(1229472850, buf.array());
  }

  public final int getWidth() {
    return width;
  }

  public final int getHeight() {
    return height;
  }

  public final int getBitDepth() {
    return bitDepth;
  }

  public final PngColorType getColorType() {
    return colorType;
  }

  public final PngCompressionMethod getCompression() {
    return compression;
  }

  public final PngFilterMethod getFilter() {
    return filter;
  }

  public final PngInterlaceMethod getInterlace() {
    return interlace;
  }

  private static final String[] stringTable;

  // Decodes the message strings.
  static {
    String[] table = new String[3];
    String[] target = table;
    int slot = 0;
    String encoded = "";
    int nextState = -1;
    // Three passes, driven by state -1, 0 and 1, fill slots 0, 1 and 2 in turn. Each literal's
    // characters are XORed with five keys chosen by position modulo 5, and stringTable is assigned
    // only after the last slot is set.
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
                key = 55;
                break;
              case 1:
                key = 58;
                break;
              case 2:
                key = 73;
                break;
              case 3:
                key = 92;
                break;
              default:
                key = 47;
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
