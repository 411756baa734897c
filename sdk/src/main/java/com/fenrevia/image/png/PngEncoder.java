/*
 * Encodes a BufferedImage as a PNG byte stream on a caller's OutputStream. write picks the colour
 * type and bit depth from the image's colour model, then writes the signature, IHDR and, for
 * palette images, PLTE and tRNS. It then packs each row into bytes, filters it and streams it
 * through one Deflater into a single IDAT chunk before IEND. filter and sum choose a row filter
 * only when compression is set, and writeChunk frames every chunk with its length and CRC. The
 * compressed flag must be set before write is called to take effect.
 */
package com.fenrevia.image.png;

import com.ixleza.imaging.codec.PngDecoder;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes a BufferedImage as PNG: palette images as indexed colour, gray images as gray,
 * others as RGB or RGBA, 8 bits per sample. Compressed, each row takes the filter that gives
 * the smallest sum of absolute values and the data is deflated at the best compression;
 * otherwise rows are unfiltered and deflated at the default level.
 */
public class PngEncoder {
    /**
     * Read once per write call: true tries all five filters on each row and uses the best deflate
     * level, while the default false keeps filter 0 and the default level.
     */
    private boolean compressed;

    public PngEncoder() {
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public void write(BufferedImage image, OutputStream out) throws IOException {
        int width = image.getWidth();
        int height = image.getHeight();
        Raster raster = image.getRaster();
        // Any image with an IndexColorModel takes the palette route, whatever its BufferedImage
        // type; gray and alpha are only considered when there is no palette.
        IndexColorModel palette = image.getColorModel() instanceof IndexColorModel
                ? (IndexColorModel) image.getColorModel() : null;
        boolean gray = palette == null && image.getType() == BufferedImage.TYPE_BYTE_GRAY;
        boolean alpha = palette == null && !gray && image.getColorModel().hasAlpha();
        int channels = palette != null || gray ? 1 : alpha ? 4 : 3;
        int colorType = palette != null ? 3 : gray ? 0 : alpha ? 6 : 2;
        // Palette images use the fewest bits that can index every entry: 2 entries take 1 bit, 3
        // to 4 take 2, 5 to 16 take 4, and more take 8.
        int bitDepth = palette == null ? 8 : palette.getMapSize() <= 2 ? 1 : palette.getMapSize() <= 4 ? 2
                : palette.getMapSize() <= 16 ? 4 : 8;

        DataOutputStream png = new DataOutputStream(out);
        // The fixed eight-byte PNG signature must come before all chunks.
        png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        // Compression, filter method and interlace are all 0, so rows are stored top to bottom
        // with no interlacing.
        h.write(new byte[] { (byte) bitDepth, (byte) colorType, 0, 0, 0 });
        writeChunk(png, "IHDR", header.toByteArray());
        if (palette != null) {
            // A map larger than 256 entries is cut to the 256 that an 8-bit index can reach.
            int n = Math.min(palette.getMapSize(), 1 << bitDepth);
            byte[] plte = new byte[3 * n];
            byte[] trns = new byte[n];
            boolean transparent = false;
            for (int i = 0; i < n; i++) {
                plte[3 * i] = (byte) palette.getRed(i);
                plte[3 * i + 1] = (byte) palette.getGreen(i);
                plte[3 * i + 2] = (byte) palette.getBlue(i);
                trns[i] = (byte) palette.getAlpha(i);
                // tRNS is written only when some entry is not fully opaque, and it then lists the
                // alpha of every entry in PLTE's order.
                transparent |= palette.getAlpha(i) != 255;
            }
            writeChunk(png, "PLTE", plte);
            if (transparent)
                writeChunk(png, "tRNS", trns);
        }

        // Partial bytes are rounded up: 10 pixels of a 16-colour palette take (10*1*4+7)/8 = 5
        // bytes.
        int rowBytes = (width * channels * bitDepth + 7) / 8;
        // Bytes per complete pixel, as the filters need it: RGBA gives 4, RGB 3, gray or an 8-bit
        // palette 1, and a 4-bit palette gives 4/8 = 0, which is raised to 1.
        int bpp = Math.max(1, channels * bitDepth / 8);
        Deflater deflater = new Deflater(compressed ? Deflater.BEST_COMPRESSION : Deflater.DEFAULT_COMPRESSION);
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        DeflaterOutputStream zip = new DeflaterOutputStream(idat, deflater);
        // Starts as all zeros, which serves as the row above the first row when filtering.
        byte[] previous = new byte[rowBytes];
        byte[] row = new byte[rowBytes];
        int[] samples = new int[width * channels];
        for (int y = 0; y < height; y++) {
            // Cleared because the buffer is reused and sub-byte pixels are ORed into it.
            java.util.Arrays.fill(row, (byte) 0);
            if (palette != null || gray) {
                raster.getSamples(0, y, width, 1, 0, samples);
                // Packs pixels high bits first: at 4 bits, pixel 2 goes into byte 1 shifted by
                // 8-4-0 = 4 (the high nibble) and pixel 3 into byte 1 shifted by 8-4-4 = 0 (the
                // low nibble).
                for (int x = 0; x < width; x++)
                    row[x * bitDepth / 8] |= (byte) (samples[x] << (8 - bitDepth - x * bitDepth % 8));
            } else {
                for (int x = 0; x < width; x++) {
                    // getRGB gives the pixel packed as ARGB in an int; each byte cast keeps the
                    // low 8 bits of the shifted channel, and >>> takes alpha from the top byte.
                    int argb = image.getRGB(x, y);
                    row[x * channels] = (byte) (argb >> 16);
                    row[x * channels + 1] = (byte) (argb >> 8);
                    row[x * channels + 2] = (byte) argb;
                    if (alpha)
                        row[x * channels + 3] = (byte) (argb >>> 24);
                }
            }
            // Filter 0 leaves the bytes unchanged and is the only choice when compression is off.
            byte[] best = filter(0, row, previous, bpp);
            if (compressed) {
                long bestSum = sum(best);
                for (int type = 1; type <= 4; type++) {
                    byte[] candidate = filter(type, row, previous, bpp);
                    long s = sum(candidate);
                    // Strict less-than keeps the lowest filter type when two filters tie.
                    if (s < bestSum) {
                        best = candidate;
                        bestSum = s;
                    }
                }
            }
            zip.write(best);
            // Swapping reuses the two buffers: the row just written becomes the row above, and the
            // old buffer is cleared and refilled on the next pass.
            byte[] swap = previous;
            previous = row;
            row = swap;
        }
        // finish pushes out the remaining compressed data so idat is complete; end then frees the
        // Deflater's native memory and must come after finish.
        zip.finish();
        deflater.end();
        // All image data goes into one IDAT chunk, so the whole compressed image is held in memory
        // first.
        writeChunk(png, "IDAT", idat.toByteArray());
        writeChunk(png, "IEND", new byte[0]);
        png.flush();
    }

    /** @return the filter type byte followed by the row filtered with it */
    private static byte[] filter(int type, byte[] row, byte[] previous, int bpp) {
        // The output is one byte longer than the row, with byte 0 holding the filter type; each
        // further byte is the row byte minus PngDecoder.predictor's value for that type and
        // position, wrapping modulo 256.
        byte[] out = new byte[row.length + 1];
        out[0] = (byte) type;
        for (int i = 0; i < row.length; i++)
            out[i + 1] = (byte) (row[i] - PngDecoder.predictor(type, row, previous, i, bpp));
        return out;
    }

    private static long sum(byte[] filtered) {
        long sum = 0;
        // Skips the filter type byte and reads bytes as signed, so 0xFF counts 1 and 0x80 counts
        // 128; small differences in either direction score low.
        for (int i = 1; i < filtered.length; i++)
            sum += Math.abs((int) filtered[i]);
        return sum;
    }

    private static void writeChunk(DataOutputStream out, String type, byte[] data) throws IOException {
        // The CRC32 covers the chunk's type name and data but not its length, as PNG requires.
        byte[] name = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
