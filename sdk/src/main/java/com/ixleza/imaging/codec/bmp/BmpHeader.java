package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;

import java.io.IOException;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * The file and info headers of a BMP file with its palette (blue, green, red, reserved per
 * entry). Resolutions are in pixels per metre.
 */
public class BmpHeader {
    static final int FILE_HEADER_SIZE = 14;
    static final int INFO_HEADER_SIZE = 40;

    private boolean signature;
    private int dataOffset;
    private int headerSize = INFO_HEADER_SIZE;
    private int width;
    private int height;
    private int planes = 1;
    private int bitDepth;
    private int compressionCode;
    private int xResolution;
    private int yResolution;
    private byte[] paletteData = new byte[0];

    /** Reads the headers and the palette from the stream's current position. */
    BmpHeader(ImageInputStream stream) throws IOException {
        ByteOrder order = stream.getByteOrder();
        stream.setByteOrder(ByteOrder.LITTLE_ENDIAN);
        try {
            long start = stream.getStreamPosition();
            signature = stream.readUnsignedByte() == 'B' && stream.readUnsignedByte() == 'M';
            stream.readInt();
            stream.readInt();
            dataOffset = stream.readInt();
            headerSize = stream.readInt();
            width = stream.readInt();
            height = stream.readInt();
            planes = stream.readUnsignedShort();
            bitDepth = stream.readUnsignedShort();
            compressionCode = stream.readInt();
            stream.readInt();
            xResolution = stream.readInt();
            yResolution = stream.readInt();
            int colorsUsed = stream.readInt();
            if (bitDepth <= 8 && bitDepth > 0) {
                int entries = colorsUsed > 0 && colorsUsed <= 1 << bitDepth ? colorsUsed : 1 << bitDepth;
                stream.seek(start + FILE_HEADER_SIZE + headerSize);
                paletteData = new byte[entries * 4];
                stream.readFully(paletteData);
            }
            stream.seek(start + dataOffset);
        } finally {
            stream.setByteOrder(order);
        }
    }

    /** The headers for writing the image uncompressed. */
    public BmpHeader(AtalaImage image) {
        signature = true;
        width = image.getWidth();
        height = image.getHeight();
        PixelFormat format = image.getPixelFormat();
        bitDepth = PixelFormatUtilities.bitsPerPixel(format);
        Palette palette = image.getPalette();
        if (palette == null && format == PixelFormat.PIXEL_8BPP_GRAYSCALE) {
            palette = new Palette(256);
            for (int i = 0; i < 256; i++)
                palette.setEntry(i, new Color(i, i, i));
        }
        if (palette != null) {
            paletteData = new byte[palette.getColors() * 4];
            for (int i = 0; i < palette.getColors(); i++) {
                Color c = palette.getEntry(i);
                paletteData[4 * i] = (byte) c.getB();
                paletteData[4 * i + 1] = (byte) c.getG();
                paletteData[4 * i + 2] = (byte) c.getR();
            }
        }
        dataOffset = FILE_HEADER_SIZE + INFO_HEADER_SIZE + paletteData.length;
        if (image.getResolution() != null) {
            xResolution = (int) Math.round(image.getResolution().getX() * 100 / 2.54);
            yResolution = (int) Math.round(image.getResolution().getY() * 100 / 2.54);
        }
    }

    /** Writes the headers and the palette for pixel data of the given size and compression. */
    void write(ImageOutputStream stream, int imageSize, int compression) throws IOException {
        ByteOrder order = stream.getByteOrder();
        stream.setByteOrder(ByteOrder.LITTLE_ENDIAN);
        try {
            stream.writeByte('B');
            stream.writeByte('M');
            stream.writeInt(dataOffset + imageSize);
            stream.writeInt(0);
            stream.writeInt(dataOffset);
            stream.writeInt(INFO_HEADER_SIZE);
            stream.writeInt(width);
            stream.writeInt(height);
            stream.writeShort(1);
            stream.writeShort(bitDepth);
            stream.writeInt(compression);
            stream.writeInt(imageSize);
            stream.writeInt(xResolution);
            stream.writeInt(yResolution);
            stream.writeInt(paletteData.length / 4);
            stream.writeInt(0);
            stream.write(paletteData);
        } finally {
            stream.setByteOrder(order);
        }
    }

    /** @return true for a BMP header whose pixels this codec reads */
    public boolean isValid() {
        return signature && planes == 1 && width > 0 && height != 0 && compressionCode == 0
                && (bitDepth == 1 || bitDepth == 4 || bitDepth == 8 || bitDepth == 16 || bitDepth == 24
                        || bitDepth == 32);
    }

    /** @return the pixel format the image is read into */
    public PixelFormat convertToPixelFormat() {
        // 16-bit pixels are read into 24-bit BGR (Scanline16Converter)
        return bitDepth == 16 ? PixelFormat.PIXEL_24BPP_BGR : PixelFormatUtilities.pixelFormatFromBitsPerPixel(bitDepth);
    }

    public int getWidth() {
        return width;
    }

    /** @return the height, negative for rows stored top down */
    public int getHeight() {
        return height;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public int getCompressionCode() {
        return compressionCode;
    }

    public int getXResolution() {
        return xResolution;
    }

    public int getYResolution() {
        return yResolution;
    }

    public byte[] getPaletteData() {
        return paletteData;
    }

    /** @return the gamma the header gives; the info header written and read here gives none (0) */
    public double getGamma() {
        return 0;
    }

    /** @return the bytes of one stored row, padded to four bytes */
    int getRowSize() {
        return (bitDepth * width + 31) / 32 * 4;
    }
}
