/*
 * Decodes a non-interlaced PNG stream. readChunks walks the chunks once and gathers the header,
 * palette, transparency, resolution and concatenated IDAT bytes into a Png holder. read then
 * builds an image of the matching pixel format and fills its palette. It inflates the IDAT bytes
 * and undoes each row's filter against the previous unfiltered row, then hands the row as a
 * ScanlineEvent to a PngScanlineConverter writing through the image's pixel accessor. getImageInfo
 * stops its chunk walk at the first IDAT, so no pixel data is inflated.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.png.ColorType;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.zip.InflaterInputStream;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads PNG streams (not interlaced): the chunks, the inflated and unfiltered rows, which
 * {@link PngScanlineConverter} stores into the image with the static converters here.
 */
public class PngDecoder extends ImageDecoder {
    /**
     * The eight bytes every PNG stream starts with.
     */
    private static final byte[] SIGNATURE = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 };
    /**
     * Chunk type codes, compared with the big-endian int read from each chunk's type field.
     */
    private static final int IHDR = 0x49484452, PLTE = 0x504c5445, IDAT = 0x49444154, IEND = 0x49454e44,
            PHYS = 0x70485973, TRNS = 0x74524e53;

    public PngDecoder() {
    }

    @Override
    public boolean isValidFormat(ImageInputStream stream) throws IOException {
        return hasSignature(stream);
    }

    /**
     * Peeks at the first eight bytes and seeks back, so isValidFormat and readChunks both find the
     * stream where it was. The test fails if fewer than eight bytes come back.
     */
    private static boolean hasSignature(ImageInputStream stream) throws IOException {
        long position = stream.getStreamPosition();
        byte[] bytes = new byte[SIGNATURE.length];
        int n = stream.read(bytes);
        stream.seek(position);
        return n == bytes.length && java.util.Arrays.equals(bytes, SIGNATURE);
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream stream) throws IOException {
        // The bit count is bits per sample times channels, e.g. 8-bit RGBA gives 8 * 4 = 32.
        Png png = readChunks(stream, false);
        return new ImageInfo(new Dimension(png.width, png.height), png.bitDepth * png.channels(), png.resolution(),
                png.pixelFormat());
    }

    @Override
    public AtalaImage read(ImageInputStream stream, ProgressEventHandler eventHandler) throws IOException {
        Png png = readChunks(stream, true);
        AtalaImage image = new AtalaImage(png.width, png.height, png.pixelFormat());
        image.setResolution(png.resolution());
        // Colour type 3 is palette-based. The loop fills only as many entries as both PLTE (three
        // bytes each) and the image's palette hold. Each entry takes its alpha from tRNS when tRNS
        // lists that index, and 255 otherwise.
        if (png.colorType == 3 && png.palette != null) {
            Palette palette = image.getPalette();
            for (int i = 0; i < Math.min(png.palette.length / 3, palette.getColors()); i++)
                palette.setEntry(i, new Color(png.alpha != null && i < png.alpha.length ? png.alpha[i] & 0xff : 255,
                        png.palette[3 * i] & 0xff, png.palette[3 * i + 1] & 0xff, png.palette[3 * i + 2] & 0xff));
        }
        // Byte distance to the same byte of the pixel on the left, as the filters use it. Depths
        // under one byte round up to 1: 1-bit gray gives 1 / 8 = 0, so 1, while 8-bit RGBA gives
        // 4.
        int bytesPerPixel = Math.max(1, png.bitDepth * png.channels() / 8);
        // Packed row length rounded up to whole bytes: width 10 gives (10 + 7) / 8 = 2 at 1-bit
        // gray and (480 + 7) / 8 = 60 at 16-bit RGB.
        int rowBytes = (png.bitDepth * png.channels() * png.width + 7) / 8;
        PixelAccessor accessor = image.getPixelMemory().acquirePixelAccessor();
        try {
            PngScanlineConverter converter = new PngScanlineConverter(this, accessor, png.bitDepth, bytesPerPixel,
                    png.converterColorType());
            // PNG treats the concatenated IDAT data as one zlib stream, so all chunks inflate
            // together. readFully throws if the data ends before every row is read.
            try (DataInputStream data = new DataInputStream(
                    new InflaterInputStream(new java.io.ByteArrayInputStream(png.idat.toByteArray())))) {
                // The previous row starts as zeros, which is what the up and up-left predictions
                // use for the first row.
                byte[] previous = new byte[rowBytes];
                byte[] row = new byte[rowBytes];
                for (int y = 0; y < png.height; y++) {
                    // Each inflated row starts with one filter-type byte before its rowBytes of
                    // data.
                    int filter = data.readUnsignedByte();
                    data.readFully(row);
                    unfilter(filter, row, previous, bytesPerPixel);
                    // The event gets a copy because the swap below reuses this buffer two rows
                    // later.
                    converter.scanlineEventOccurred(new ScanlineEvent(y, row.clone()));
                    // Swapping the buffers keeps this unfiltered row as the next row's previous
                    // one without allocating.
                    byte[] swap = previous;
                    previous = row;
                    row = swap;
                }
            }
        } finally {
            // Disposed even when inflating or unfiltering throws.
            accessor.dispose();
        }
        return image;
    }

    private static void unfilter(int filter, byte[] row, byte[] previous, int bpp) throws CodecException {
        // Only filter types 0 to 4 exist; any other byte ends the read with a CodecException.
        if (filter < 0 || filter > 4)
            throw new CodecException("PNG row filter " + filter);
        // Works in place from left to right, so the left byte the predictor reads is already
        // unfiltered. The byte cast keeps the sum modulo 256, e.g. 200 + 100 stores 44.
        for (int i = 0; i < row.length; i++)
            row[i] = (byte) (row[i] + predictor(filter, row, previous, i, bpp));
    }

    /**
     * @return the value that PNG row filter type 0-4 predicts for byte i of a row, from the bytes
     *         before it (left), above it (up) and above-left (of the previous row, as unfiltered)
     */
    public static int predictor(int filter, byte[] row, byte[] previous, int i, int bpp) {
        // Bytes left of the first pixel count as 0.
        int left = i >= bpp ? row[i - bpp] & 0xff : 0;
        int up = previous[i] & 0xff;
        int upLeft = i >= bpp ? previous[i - bpp] & 0xff : 0;
        switch (filter) {
            case 1:
                return left;
            case 2:
                return up;
            case 3:
                // The integer mean rounds down, e.g. left 7 and up 10 give 8.
                return (left + up) / 2;
            case 4: {
                // Paeth: picks the neighbour nearest to left + up - upLeft, preferring left, then
                // up, on ties. E.g. left 10, up 20, upLeft 15 give p = 15 and distances 5, 5, 0,
                // so upLeft.
                int p = left + up - upLeft;
                int pa = Math.abs(p - left), pb = Math.abs(p - up), pc = Math.abs(p - upLeft);
                return pa <= pb && pa <= pc ? left : pb <= pc ? up : upLeft;
            }
            default:
                // Type 0 predicts 0, leaving the byte as stored.
                return 0;
        }
    }

    /**
     * With pixels false the walk stops at the first IDAT header. The stream is left where reading
     * stopped, not rewound.
     */
    private static Png readChunks(ImageInputStream stream, boolean pixels) throws IOException {
        if (!hasSignature(stream))
            throw new CodecException("Not a PNG stream");
        ByteOrder order = stream.getByteOrder();
        // Chunk fields are big-endian; the caller's byte order comes back in the finally block.
        stream.setByteOrder(ByteOrder.BIG_ENDIAN);
        Png png = new Png();
        try {
            stream.skipBytes(SIGNATURE.length);
            while (true) {
                // Each chunk is a length, a type, that many data bytes and a 4-byte CRC, which is
                // read past below.
                int length = stream.readInt();
                int type = stream.readInt();
                if (type == IEND || (!pixels && type == IDAT))
                    break;
                byte[] data = new byte[length];
                stream.readFully(data);
                stream.readInt();
                if (type == IHDR) {
                    java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(data);
                    png.width = b.getInt();
                    png.height = b.getInt();
                    // IHDR holds width and height as 4-byte ints, then one byte each for bit
                    // depth, colour type, compression, filter and interlace, so byte 12 is the
                    // interlace method.
                    png.bitDepth = data[8] & 0xff;
                    png.colorType = data[9] & 0xff;
                    if (data[12] != 0)
                        throw new CodecException("Interlaced PNG streams are not read");
                } else if (type == PLTE) {
                    png.palette = data;
                } else if (type == TRNS) {
                    png.alpha = data;
                } else if (type == PHYS && data[8] == 1) {
                    java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(data);
                    png.xPixelsPerMetre = b.getInt() & 0xffffffffL;
                    png.yPixelsPerMetre = b.getInt() & 0xffffffffL;
                } else if (type == IDAT) {
                    // IDAT chunks are appended in stream order.
                    png.idat.write(data);
                }
            }
        } finally {
            stream.setByteOrder(order);
        }
        // Width stays 0 when no IHDR was seen.
        if (png.width <= 0)
            throw new CodecException("PNG stream without header");
        return png;
    }

    /** What the chunks of a PNG stream give. */
    private static final class Png {
        /**
         * Filled by readChunks; palette and alpha stay null without PLTE or tRNS.
         */
        int width, height, bitDepth, colorType;
        byte[] palette, alpha;
        long xPixelsPerMetre, yPixelsPerMetre;
        final ByteArrayOutputStream idat = new ByteArrayOutputStream();

        /**
         * Samples per pixel: RGB 3, gray with alpha 2, RGBA 4, gray or palette 1.
         */
        int channels() {
            switch (colorType) {
                case 2:
                    return 3;
                case 4:
                    return 2;
                case 6:
                    return 4;
                default:
                    return 1;
            }
        }

        Dpi resolution() {
            // Without pHYs counts the image gets 96 dpi. Otherwise pixels per metre times 0.0254
            // gives dots per inch, e.g. 3780 gives 96.012.
            if (xPixelsPerMetre == 0 || yPixelsPerMetre == 0)
                return new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
            return new Dpi(xPixelsPerMetre * 0.0254, yPixelsPerMetre * 0.0254, ResolutionUnit.DOTS_PER_INCH);
        }

        PixelFormat pixelFormat() {
            // Gray at depths 2, 4 and 8 becomes 8-bit gray, and palette depths 2 and 4 become
            // 4-bit indexed. Gray with alpha is always 16-bit, and every other colour type, such
            // as 6, becomes 32- or 64-bit BGRA.
            switch (colorType) {
                case 0:
                    return bitDepth == 1 ? PixelFormat.PIXEL_1BPP_INDEXED
                            : bitDepth == 16 ? PixelFormat.PIXEL_16BPP_GRAYSCALE : PixelFormat.PIXEL_8BPP_GRAYSCALE;
                case 2:
                    return bitDepth == 16 ? PixelFormat.PIXEL_48BPP_BGR : PixelFormat.PIXEL_24BPP_BGR;
                case 3:
                    return bitDepth == 1 ? PixelFormat.PIXEL_1BPP_INDEXED
                            : bitDepth == 8 ? PixelFormat.PIXEL_8BPP_INDEXED : PixelFormat.PIXEL_4BPP_INDEXED;
                case 4:
                    return PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA;
                default:
                    return bitDepth == 16 ? PixelFormat.PIXEL_64BPP_BGRA : PixelFormat.PIXEL_32BPP_BGRA;
            }
        }

        ColorType converterColorType() {
            // Tells the converter the row layout: gray at 16 bits is tagged INDEXED, other gray
            // GRAY, palette PALETTE, gray with alpha GRAYALPHA, and the rest RGB.
            switch (colorType) {
                case 0:
                    return bitDepth == 16 ? ColorType.INDEXED : ColorType.GRAY;
                case 3:
                    return ColorType.PALETTE;
                case 4:
                    return ColorType.GRAYALPHA;
                default:
                    return ColorType.RGB;
            }
        }
    }

    // The converters from PNG rows (big-endian samples, RGB order) to the pixel formats' rows.

    static void copyScanline(byte[] src, byte[] dst, int bytesPerPixel) {
        // Copies as many bytes as the shorter row holds.
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
    }

    /** 2-bit gray levels to 8-bit gray. */
    static void convertGray2Bit(byte[] src, byte[] dst, int bytesPerPixel) {
        // Four pixels per source byte, leftmost in the top bits. Multiplying by 85 spreads 0-3
        // over 0-255, e.g. 0xE4 gives 255, 170, 85, 0.
        for (int i = 0; i < Math.min(src.length * 4, dst.length); i++)
            dst[i] = (byte) (((src[i >> 2] >> (6 - 2 * (i & 3))) & 3) * 85);
    }

    /** 4-bit gray levels to 8-bit gray. */
    static void convertGray4Bit(byte[] src, byte[] dst, int bytesPerPixel) {
        // Two pixels per source byte, high nibble first. Multiplying by 17 spreads 0-15 over
        // 0-255, e.g. 0xA3 gives 170 and 51.
        for (int i = 0; i < Math.min(src.length * 2, dst.length); i++)
            dst[i] = (byte) (((src[i >> 1] >> ((i & 1) == 0 ? 4 : 0)) & 15) * 17);
    }

    /** 2-bit palette indices to 4-bit indices. */
    static void convertIndexed2Bit(byte[] src, byte[] dst, int bytesPerPixel) {
        // Each even pixel assigns the output byte's high nibble, clearing what was there, and the
        // odd pixel ORs into the low nibble, e.g. 0x1B gives 0x01, 0x23.
        for (int i = 0; i < Math.min(src.length * 4, dst.length * 2); i++) {
            int index = (src[i >> 2] >> (6 - 2 * (i & 3))) & 3;
            if ((i & 1) == 0)
                dst[i >> 1] = (byte) (index << 4);
            else
                dst[i >> 1] |= (byte) index;
        }
    }

    /** Gray and alpha of 8 bits each: the same layout. */
    static void convertGrayAlpha8Bit(byte[] src, byte[] dst, int bytesPerPixel) {
        copyScanline(src, dst, bytesPerPixel);
    }

    /** Gray and alpha of 16 bits each to 8 bits each (the high bytes). */
    static void convertGrayAlpha16Bit(byte[] src, byte[] dst, int bytesPerPixel) {
        // Keeps the high byte of each 16-bit sample, e.g. 0xAB12 becomes 0xAB.
        for (int i = 0; i < Math.min(src.length / 2, dst.length); i++)
            dst[i] = src[2 * i];
    }

    /** RGB or RGBA of 8 bits to BGR or BGRA. */
    static void convertRgb8Bit(byte[] src, byte[] dst, int bytesPerPixel) {
        // The bound stops before a partial pixel. Red and blue swap places, and a fourth (alpha)
        // byte stays last.
        for (int p = 0; p + bytesPerPixel <= Math.min(src.length, dst.length); p += bytesPerPixel) {
            dst[p] = src[p + 2];
            dst[p + 1] = src[p + 1];
            dst[p + 2] = src[p];
            if (bytesPerPixel == 4)
                dst[p + 3] = src[p + 3];
        }
    }

    /** RGB or RGBA of 16 bits, high byte first, to BGR or BGRA, low byte first. */
    static void convertRgb16Bit(byte[] src, byte[] dst, int bytesPerPixel) {
        for (int p = 0; p + bytesPerPixel <= Math.min(src.length, dst.length); p += bytesPerPixel) {
            for (int c = 0; c < bytesPerPixel / 2; c++) {
                // Output sample c (blue, green, red, alpha) comes from source sample 2 - c for the
                // first three and from c for alpha, with its bytes swapped. E.g. red 0x12 0x34 at
                // p lands as 0x34 0x12 at p + 4.
                int from = p + 2 * (c < 3 ? 2 - c : c);
                dst[p + 2 * c] = src[from + 1];
                dst[p + 2 * c + 1] = src[from];
            }
        }
    }

    /** Single 16-bit samples, high byte first, to low byte first. */
    static void convertIndexed16Bit(byte[] src, byte[] dst, int bytesPerPixel) {
        for (int i = 0; i + 1 < Math.min(src.length, dst.length); i += 2) {
            dst[i] = src[i + 1];
            dst[i + 1] = src[i];
        }
    }

    /** Single 16-bit samples to 8-bit ones (the high bytes). */
    static void convertPalette16Bit(byte[] src, byte[] dst, int bytesPerPixel) {
        for (int i = 0; i < Math.min(src.length / 2, dst.length); i++)
            dst[i] = src[2 * i];
    }
}
