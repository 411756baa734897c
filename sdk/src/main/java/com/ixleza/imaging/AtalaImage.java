/*
 * Holds a raster image as padded scanlines in a PixelMemory and converts it to and from other
 * forms. Conversions between colour layouts go through 32-bit ARGB: getArgb reads one pixel of a
 * scanline and setArgb writes one, while getSample and setSample handle the packed 1, 4, 8 and 16
 * bit single-sample layouts that copySamples also uses. Files and streams are decoded by the first
 * matching ImageIO reader and turned into an image by fromBufferedImage; toBufferedImage goes the
 * other way. Each loop over pixels acquires a PixelAccessor and disposes it in a finally block,
 * and dispose releases the pixel memory itself.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.codec.ImageIOFrames;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.imaging.memory.PixelMemory;
import com.ixleza.imaging.memory.PixelMemoryFactory;
import com.ixleza.imaging.memory.PixelMemoryFactoryParameters;
import com.ixleza.shared.Disposable;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.util.EnumSet;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * A raster image: its pixels in a {@link PixelMemory} of padded scanlines in one of the
 * {@link PixelFormat}s, with a palette for the indexed formats, a resolution and an
 * optional colour profile.
 */
public class AtalaImage implements Disposable {
    /**
     * Width and height are fixed at construction and checked positive there; every pixel loop runs
     * y below height and x below width.
     */
    private final int width;
    private final int height;
    private final PixelFormat pixelFormat;
    /**
     * Holds height scanlines, each of the row stride PixelFormatUtilities gives for the format and
     * width, so a scanline can be longer than its pixel bytes.
     */
    private final PixelMemory pixelMemory;
    /**
     * Set by the constructor for the indexed formats and replaceable only through setPalette,
     * which refuses other formats; getArgb and setArgb read it for every indexed pixel.
     */
    private Palette palette;
    /**
     * Starts at 96 dpi; the ImageIO read path replaces it with the resolution found in the file's
     * metadata.
     */
    private Dpi resolution = new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
    /**
     * Only carried along: getChangedPixelFormat passes the same object to its result, and no pixel
     * conversion here reads it.
     */
    private ColorProfile colorProfile;

    /** A new image of the given size and format, its pixels zero (black). */
    public AtalaImage(int width, int height, PixelFormat pixelFormat) {
        // A zero or negative size is rejected before any pixel memory is allocated.
        if (width <= 0 || height <= 0)
            throw new IllegalArgumentException("Image size " + width + "x" + height);
        this.width = width;
        this.height = height;
        this.pixelFormat = pixelFormat;
        // Asks the shared factory for height rows of the format's row stride; that stride, not
        // width times bytes per pixel, fixes each scanline's length.
        this.pixelMemory = PixelMemoryFactory.getFactory().allocate(
                new PixelMemoryFactoryParameters(height, PixelFormatUtilities.rowStride(pixelFormat, width)));
        // An indexed image always gets a palette here, so the indexed branches of getArgb and
        // setArgb find one unless setPalette later changes it.
        if (PixelFormatUtilities.isColorMapped(pixelFormat))
            palette = defaultPalette(PixelFormatUtilities.bitsPerPixel(pixelFormat));
    }

    /** The image of a file (its first frame), read with the image readers of ImageIO. */
    public AtalaImage(String fileName) throws IOException {
        // readFile decodes into a temporary image whose fields the private constructor below takes
        // over.
        this(readFile(fileName));
    }

    private static AtalaImage readFile(String fileName) throws IOException {
        // ImageIO.createImageInputStream returns null when no stream service fits the file; read
        // turns that null into an IOException.
        ImageInputStream stream = ImageIO.createImageInputStream(new File(fileName));
        try {
            return read(stream);
        } finally {
            // The stream is closed even when decoding throws; the null check covers the case where
            // no stream was made.
            if (stream != null)
                stream.close();
        }
    }

    /** The image at the stream's position (its first frame), read with the image readers of ImageIO. */
    public AtalaImage(ImageInputStream stream, ProgressEventHandler eventHandler) throws IOException {
        // The stream is not closed here; the caller that opened it keeps it.
        this(read(stream));
    }

    /**
     * Takes over the decoded image's pixel memory instead of copying it, so the temporary image is
     * dropped without being disposed.
     */
    private AtalaImage(AtalaImage decoded) {
        this.width = decoded.width;
        this.height = decoded.height;
        this.pixelFormat = decoded.pixelFormat;
        this.pixelMemory = decoded.pixelMemory;
        this.palette = decoded.palette;
        this.resolution = decoded.resolution;
    }

    private static AtalaImage read(ImageInputStream stream) throws IOException {
        // A null stream yields no readers and so falls into the IOException below.
        Iterator<ImageReader> readers = stream == null ? null : ImageIO.getImageReaders(stream);
        if (readers == null || !readers.hasNext())
            throw new IOException("No image reader for the data");
        // Only the first reader that recognises the data is used; any others are ignored.
        ImageReader reader = readers.next();
        try {
            // Seeking forward only is enough as just frame 0 is read; metadata is kept because
            // ImageIOFrames.read takes the resolution from it.
            reader.setInput(stream, true, false);
            return ImageIOFrames.read(reader, 0);
        } finally {
            // Disposing the reader in finally frees its resources even when decoding fails; the
            // stream itself stays open.
            reader.dispose();
        }
    }

    /**
     * Gives 1 bit black and white, 8 bits 256 grays, and for other depths an even gray ramp of
     * 2^bits entries.
     */
    private static Palette defaultPalette(int bitsPerPixel) {
        if (bitsPerPixel == 1)
            return new Palette(PaletteType.BLACK_AND_WHITE);
        if (bitsPerPixel == 8)
            return new Palette(PaletteType.GRAYSCALE);
        // For 4 bits: 16 entries, step 255 / 15 = 17, so the entries run 0, 17, 34 … 255.
        Palette ramp = new Palette(1 << bitsPerPixel);
        int step = 255 / (ramp.getColors() - 1);
        for (int i = 0; i < ramp.getColors(); i++)
            ramp.setEntry(i, new Color(i * step, i * step, i * step));
        return ramp;
    }

    /** An image holding the pixels of a BufferedImage, in the nearest pixel format. */
    public static AtalaImage fromBufferedImage(BufferedImage source) {
        // Indexed sources keep their palette indices, two gray types keep their raw samples, and
        // every other source is converted pixel by pixel through ARGB.
        int w = source.getWidth();
        int h = source.getHeight();
        WritableRaster raster = source.getRaster();
        if (source.getColorModel() instanceof IndexColorModel) {
            IndexColorModel icm = (IndexColorModel) source.getColorModel();
            int bits = icm.getPixelSize();
            // A 2-bit palette lands in 4BPP_INDEXED: its 4 colours fill entries 0 to 3 and the
            // other 12 keep the default ramp.
            PixelFormat format = bits == 1 ? PixelFormat.PIXEL_1BPP_INDEXED
                    : bits <= 4 ? PixelFormat.PIXEL_4BPP_INDEXED : PixelFormat.PIXEL_8BPP_INDEXED;
            AtalaImage image = new AtalaImage(w, h, format);
            // The bound is the smaller of both sizes so neither the source map nor the target
            // palette is indexed past its end.
            for (int i = 0; i < Math.min(icm.getMapSize(), image.palette.getColors()); i++)
                image.palette.setEntry(i, Color.FromARGB(icm.getRGB(i)));
            image.copySamples(raster, true);
            return image;
        }
        // Only these two types copy samples directly; 16-bit gray samples are stored low byte
        // first by setSample.
        if (source.getType() == BufferedImage.TYPE_BYTE_GRAY || source.getType() == BufferedImage.TYPE_USHORT_GRAY) {
            AtalaImage image = new AtalaImage(w, h, source.getType() == BufferedImage.TYPE_BYTE_GRAY
                    ? PixelFormat.PIXEL_8BPP_GRAYSCALE : PixelFormat.PIXEL_16BPP_GRAYSCALE);
            image.copySamples(raster, true);
            return image;
        }
        // getRGB converts each pixel to default sRGB ARGB, so any colour model works here; a model
        // with alpha picks BGRA, else BGR.
        AtalaImage image = new AtalaImage(w, h,
                source.getColorModel().hasAlpha() ? PixelFormat.PIXEL_32BPP_BGRA : PixelFormat.PIXEL_24BPP_BGR);
        PixelAccessor accessor = image.pixelMemory.acquirePixelAccessor();
        try {
            for (int y = 0; y < h; y++) {
                byte[] row = accessor.acquireScanline(y);
                for (int x = 0; x < w; x++)
                    image.setArgb(row, x, source.getRGB(x, y));
            }
        } finally {
            accessor.dispose();
        }
        return image;
    }

    /** @return a BufferedImage of the pixels: indexed, gray, RGB or ARGB as the format is */
    public BufferedImage toBufferedImage() {
        // Indexed and gray images copy raw samples into a matching BufferedImage; all other
        // formats are rebuilt pixel by pixel from getArgb.
        BufferedImage result;
        int bits = PixelFormatUtilities.bitsPerPixel(pixelFormat);
        if (PixelFormatUtilities.isColorMapped(pixelFormat)) {
            // The palette's alpha is dropped: the IndexColorModel is built from red, green and
            // blue only.
            int n = palette.getColors();
            byte[] r = new byte[n], g = new byte[n], b = new byte[n];
            for (int i = 0; i < n; i++) {
                r[i] = (byte) palette.getEntry(i).getR();
                g[i] = (byte) palette.getEntry(i).getG();
                b[i] = (byte) palette.getEntry(i).getB();
            }
            IndexColorModel icm = new IndexColorModel(bits, n, r, g, b);
            // TYPE_BYTE_BINARY takes 1, 2 or 4 bits per pixel, which covers the 1 and 4 bit
            // formats; 8 bits needs TYPE_BYTE_INDEXED.
            result = new BufferedImage(width, height,
                    bits == 8 ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_BYTE_BINARY, icm);
            copySamples(result.getRaster(), false);
        } else if (pixelFormat == PixelFormat.PIXEL_8BPP_GRAYSCALE || pixelFormat == PixelFormat.PIXEL_16BPP_GRAYSCALE) {
            result = new BufferedImage(width, height, bits == 8 ? BufferedImage.TYPE_BYTE_GRAY
                    : BufferedImage.TYPE_USHORT_GRAY);
            copySamples(result.getRaster(), false);
        } else {
            // These formats pass through 8-bit ARGB, so CMYK, 48 and 64 bit images lose their
            // extra precision on the way out.
            result = new BufferedImage(width, height, PixelFormatUtilities.hasAlpha(pixelFormat)
                    ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
            PixelAccessor accessor = pixelMemory.acquirePixelAccessor();
            try {
                for (int y = 0; y < height; y++) {
                    byte[] row = accessor.acquireScanline(y);
                    for (int x = 0; x < width; x++)
                        result.setRGB(x, y, getArgb(row, x));
                }
            } finally {
                accessor.dispose();
            }
        }
        return result;
    }

    /**
     * Copies the single-sample pixels (palette index or gray level) between the image and a
     * raster of the same layout, into the image when {@code toImage}.
     */
    private void copySamples(WritableRaster raster, boolean toImage) {
        // Only formats of one sample per pixel fit here; the bit depth picks the packing in
        // getSample and setSample, and band 0 of the raster is used.
        int bits = PixelFormatUtilities.bitsPerPixel(pixelFormat);
        PixelAccessor accessor = pixelMemory.acquirePixelAccessor();
        try {
            for (int y = 0; y < height; y++) {
                byte[] row = accessor.acquireScanline(y);
                for (int x = 0; x < width; x++) {
                    if (toImage)
                        setSample(row, x, bits, raster.getSample(x, y, 0));
                    else
                        raster.setSample(x, y, 0, getSample(row, x, bits));
                }
            }
        } finally {
            accessor.dispose();
        }
    }

    private static int getSample(byte[] row, int x, int bits) {
        switch (bits) {
            case 1:
                // Pixels are packed most significant bit first: x = 10 is in byte 1 at shift 7 - 2
                // = 5.
                return (row[x >> 3] >> (7 - (x & 7))) & 1;
            case 4:
                // An even x is the high nibble: x = 3 is the low nibble of byte 1.
                return (row[x >> 1] >> ((x & 1) == 0 ? 4 : 0)) & 0xf;
            case 8:
                return row[x] & 0xff;
            default:
                // Any other depth is read as 16 bits, low byte first: bytes 0x34, 0x12 give
                // 0x1234.
                return (row[2 * x] & 0xff) | (row[2 * x + 1] & 0xff) << 8;
        }
    }

    private static void setSample(byte[] row, int x, int bits, int value) {
        switch (bits) {
            case 1: {
                int shift = 7 - (x & 7);
                // Clears only this pixel's bit and ors in the new one, keeping the seven
                // neighbours sharing the byte.
                row[x >> 3] = (byte) (row[x >> 3] & ~(1 << shift) | (value & 1) << shift);
                break;
            }
            case 4: {
                int shift = (x & 1) == 0 ? 4 : 0;
                // Same as above for a nibble; the value is masked to 4 bits so a larger one cannot
                // spill into the neighbour.
                row[x >> 1] = (byte) (row[x >> 1] & ~(0xf << shift) | (value & 0xf) << shift);
                break;
            }
            case 8:
                // The cast keeps the low 8 bits of the value.
                row[x] = (byte) value;
                break;
            default:
                // Low byte first, then the high byte, matching getSample's default branch.
                row[2 * x] = (byte) value;
                row[2 * x + 1] = (byte) (value >> 8);
        }
    }

    /** @return the pixel at x of the scanline as an ARGB colour */
    private int getArgb(byte[] row, int x) {
        switch (pixelFormat) {
            case PIXEL_1BPP_INDEXED:
            case PIXEL_4BPP_INDEXED:
            case PIXEL_8BPP_INDEXED:
                // The palette entry's alpha is overridden with 0xff, so indexed pixels always read
                // as opaque.
                return palette.getEntry(getSample(row, x, PixelFormatUtilities.bitsPerPixel(pixelFormat))).toARGB()
                        | 0xff000000;
            case PIXEL_8BPP_GRAYSCALE:
                return gray(row[x] & 0xff, 255);
            case PIXEL_16BPP_GRAYSCALE:
                // Only the high byte of the 16-bit sample is kept: 0x1234 reads as gray 0x12.
                return gray(row[2 * x + 1] & 0xff, 255);
            case PIXEL_16BPP_GRAYSCALE_ALPHA:
                // Gray level sits in the even byte and alpha in the odd byte, as setArgb writes
                // them.
                return gray(row[2 * x] & 0xff, row[2 * x + 1] & 0xff);
            case PIXEL_24BPP_BGR:
                // Bytes are stored blue first; argb masks each signed byte, so a byte of -1
                // becomes 255.
                return argb(255, row[3 * x + 2], row[3 * x + 1], row[3 * x]);
            case PIXEL_32BPP_BGR:
                return argb(255, row[4 * x + 2], row[4 * x + 1], row[4 * x]);
            case PIXEL_32BPP_BGRA:
                return argb(row[4 * x + 3], row[4 * x + 2], row[4 * x + 1], row[4 * x]);
            case PIXEL_32BPP_CMYK: {
                // Each channel is 255 minus the sum of its ink and black, capped: cyan 0 and black
                // 55 give red 200, and sums past 255 give 0.
                int k = row[4 * x + 3] & 0xff;
                return argb(255, 255 - Math.min(255, (row[4 * x] & 0xff) + k),
                        255 - Math.min(255, (row[4 * x + 1] & 0xff) + k), 255 - Math.min(255, (row[4 * x + 2] & 0xff) + k));
            }
            case PIXEL_48BPP_BGR:
                // The odd offsets are the high bytes of the 16-bit channels, which alone survive
                // into 8-bit ARGB.
                return argb(255, row[6 * x + 5], row[6 * x + 3], row[6 * x + 1]);
            default:
                // Any remaining format is read as 64BPP_BGRA: high bytes at offsets 1, 3, 5 and 7,
                // alpha last.
                return argb(row[8 * x + 7], row[8 * x + 5], row[8 * x + 3], row[8 * x + 1]);
        }
    }

    /** Sets the pixel at x of the scanline to the nearest value of an ARGB colour. */
    private void setArgb(byte[] row, int x, int argb) {
        Color color = Color.FromARGB(argb);
        int a = color.getA(), r = color.getR(), g = color.getG(), b = color.getB();
        // Rounded weighted sum of the channels: pure red (255, 0, 0) gives (76245 + 500) / 1000 =
        // 76.
        int luminance = (r * 299 + g * 587 + b * 114 + 500) / 1000;
        switch (pixelFormat) {
            case PIXEL_1BPP_INDEXED:
            case PIXEL_4BPP_INDEXED:
            case PIXEL_8BPP_INDEXED:
                // Picks the nearest palette entry by red, green and blue, so colours outside the
                // palette are approximated and alpha is lost.
                setSample(row, x, PixelFormatUtilities.bitsPerPixel(pixelFormat), palette.getClosestPaletteIndex(color));
                break;
            case PIXEL_8BPP_GRAYSCALE:
                row[x] = (byte) luminance;
                break;
            case PIXEL_16BPP_GRAYSCALE:
                // Multiplying by 257 spreads the 8-bit level over 16 bits: 255 becomes 65535, 0
                // stays 0.
                setSample(row, x, 16, luminance * 257);
                break;
            case PIXEL_16BPP_GRAYSCALE_ALPHA:
                row[2 * x] = (byte) luminance;
                // Alpha goes to the odd byte, after the gray level.
                row[2 * x + 1] = (byte) a;
                break;
            case PIXEL_24BPP_BGR:
                put(row, 3 * x, 1, b, g, r);
                break;
            case PIXEL_32BPP_BGR:
                // The fourth byte of 32BPP_BGR is filled with 255 though getArgb never reads it.
                put(row, 4 * x, 1, b, g, r, 255);
                break;
            case PIXEL_32BPP_BGRA:
                put(row, 4 * x, 1, b, g, r, a);
                break;
            case PIXEL_32BPP_CMYK: {
                CmykColor cmyk = new CmykColor(color);
                // Written C, M, Y, K at offsets 0 to 3, the order getArgb reads them back.
                put(row, 4 * x, 1, cmyk.getC(), cmyk.getM(), cmyk.getY(), cmyk.getK());
                break;
            }
            case PIXEL_48BPP_BGR:
                put(row, 6 * x, 2, b, g, r);
                break;
            default:
                // Any remaining format is written as 64BPP_BGRA with each 8-bit channel widened to
                // 16 bits.
                put(row, 8 * x, 2, b, g, r, a);
        }
    }

    /** Puts 8-bit channel values as channels of 1 or 2 bytes (a value v as v * 257, low byte first). */
    private static void put(byte[] row, int offset, int bytesPerChannel, int... channels) {
        // With two bytes per channel both bytes get the value, which equals v * 257: 200 gives
        // 0xC8C8 = 51400.
        for (int c = 0; c < channels.length; c++) {
            if (bytesPerChannel == 1) {
                row[offset + c] = (byte) channels[c];
            } else {
                row[offset + 2 * c] = (byte) channels[c];
                row[offset + 2 * c + 1] = (byte) channels[c];
            }
        }
    }

    private static int gray(int level, int alpha) {
        // No masking here: callers pass a level and alpha already in 0 to 255.
        return alpha << 24 | level << 16 | level << 8 | level;
    }

    private static int argb(int a, int r, int g, int b) {
        // Each argument is masked to 8 bits, so sign-extended bytes from a scanline can be passed
        // directly.
        return (a & 0xff) << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
    }

    /**
     * @return a new image of the pixels in another format (colours converted; to an indexed
     *         format, each pixel takes the nearest entry of that format's default palette)
     */
    public AtalaImage getChangedPixelFormat(PixelFormat format) {
        // The constructor gives an indexed target its default palette, which the per-pixel
        // conversion below maps colours onto.
        AtalaImage result = new AtalaImage(width, height, format);
        result.resolution = resolution;
        result.colorProfile = colorProfile;
        // Only a same-format copy keeps this image's palette, as its raw indices are copied
        // unchanged.
        if (format == pixelFormat && palette != null)
            result.palette = copyOf(palette);
        PixelAccessor source = pixelMemory.acquirePixelAccessor();
        PixelAccessor target = result.pixelMemory.acquirePixelAccessor();
        try {
            for (int y = 0; y < height; y++) {
                byte[] from = source.acquireScanline(y);
                byte[] to = target.acquireScanline(y);
                if (format == pixelFormat)
                    System.arraycopy(from, 0, to, 0, to.length);
                else
                    for (int x = 0; x < width; x++)
                        result.setArgb(to, x, getArgb(from, x));
            }
        } finally {
            source.dispose();
            target.dispose();
        }
        return result;
    }

    /**
     * @return one 8 bit gray image per channel of this image's bytes (channel 1 the first byte of a pixel: blue
     *         of BGR formats), at the index of the channel; null for the channels not asked for
     */
    public AtalaImage[] splitChannels(EnumSet<Channels> channels) {
        // Needs 8-bit channels and at least two of them, as PixelFormatUtilities reports for the
        // format.
        int n = PixelFormatUtilities.channelsPerPixel(pixelFormat);
        if (PixelFormatUtilities.bitsPerChannel(pixelFormat) != 8 || n < 2)
            throw new IllegalArgumentException("No channels of 8 bits to split in " + pixelFormat);
        AtalaImage[] result = new AtalaImage[n];
        PixelAccessor source = pixelMemory.acquirePixelAccessor();
        try {
            for (Channels channel : channels) {
                // The constant's ordinal serves both as the byte offset within a pixel and as the
                // slot in the result array.
                int c = channel.ordinal();
                // Channels past the format's count are skipped, and slots not asked for stay null.
                if (c >= n)
                    continue;
                AtalaImage plane = new AtalaImage(width, height, PixelFormat.PIXEL_8BPP_GRAYSCALE);
                plane.resolution = resolution;
                PixelAccessor target = plane.pixelMemory.acquirePixelAccessor();
                try {
                    for (int y = 0; y < height; y++) {
                        byte[] from = source.acquireScanline(y);
                        byte[] to = target.acquireScanline(y);
                        for (int x = 0; x < width; x++)
                            to[x] = from[x * n + c];
                    }
                } finally {
                    target.dispose();
                }
                result[c] = plane;
            }
        } finally {
            source.dispose();
        }
        return result;
    }

    private static Palette copyOf(Palette palette) {
        // Entries are shared rather than copied; a Color holds only a final int and cannot change.
        Palette copy = new Palette(palette.getColors());
        for (int i = 0; i < palette.getColors(); i++)
            copy.setEntry(i, palette.getEntry(i));
        return copy;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public PixelFormat getPixelFormat() {
        return pixelFormat;
    }

    /** @return the bits per pixel */
    public int getColorDepth() {
        // Derived from the format on each call, not stored.
        return PixelFormatUtilities.bitsPerPixel(pixelFormat);
    }

    /**
     * This is the image's own memory, not a copy; it stays valid only until dispose.
     */
    public PixelMemory getPixelMemory() {
        return pixelMemory;
    }

    /** @return the palette of an indexed image, else null */
    public Palette getPalette() {
        return palette;
    }

    /**
     * Allowed only for the indexed formats; the palette should have an entry for every index the
     * pixels hold, up to 2^bits - 1.
     */
    public void setPalette(Palette palette) {
        if (!PixelFormatUtilities.isColorMapped(pixelFormat))
            throw new InvalidOperationException("A " + pixelFormat + " image has no palette");
        this.palette = palette;
    }

    public Dpi getResolution() {
        return resolution;
    }

    public void setResolution(Dpi resolution) {
        this.resolution = resolution;
    }

    public ColorProfile getColorProfile() {
        return colorProfile;
    }

    public void setColorProfile(ColorProfile colorProfile) {
        this.colorProfile = colorProfile;
    }

    @Override
    public void dispose() {
        // Releases only this image's memory; images from getChangedPixelFormat and splitChannels
        // own separate memory and are disposed on their own.
        pixelMemory.dispose();
    }
}
