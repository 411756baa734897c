/*
 * Wraps an image XObject stream for writing. It holds either the pixels of an AtalaImage, which
 * are encoded when stream data is requested, or already-encoded bytes in an input stream, located
 * by offset and length. Constructors check the pixel format, or the color space and bit depth,
 * against static per-format filter lists, and derive Width, Height, BitsPerComponent and
 * ColorSpace. They also build an indexed palette space or an ICC space. normalizeFilter swaps
 * JBIG2 and JPX for CCITT Group 4 and DCT while their support flags are off. toStream then checks
 * the color policy, lets applyFilters set the Filter entry and hands over to the inherited writer.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.NotSupportedException;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.codec.pdf.ImageDataStream;
import com.ixleza.imaging.codec.pdf.PdfCompressionType;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;

/**
 * Represents an image in a PDF document.
 */
@AtalaInternal
public class PdfImage extends PdfStream {

    /**
     * Pixel size as written, also put into the CCITT decode-parameter dictionary by
     * addCcittFilter; setWidth and setHeight change it without touching the held pixels.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * INDEXED whenever paletteSpace carries the colors; the constructor turns it into DEVICE_GRAY
     * for indexed images compressed with JBIG2.
     */
    private ColorSpaceName colorSpace;
    private int bitsPerComponent;
    private RenderIntent intent = RenderIntent.NONE;
    private boolean imageMask = false;
    private PdfStream mask = null;
    private boolean interpolate = false;
    private PdfArray alternates = null;
    /**
     * Soft mask image; From32bppBgra fills it with element 3 of the split-channel result,
     * compressed with FLATE.
     */
    private PdfImage sMask = null;
    private int sMaskInData = 0;
    private int structParent = 0;
    private String id = null;
    private PdfDictionary opi = null;
    private PdfDictionary metadata = null;
    private PdfDictionary optionalContent = null;
    /**
     * Indexed color space built from the image palette or a given palette; writeCustomProperty
     * writes it in place of the plain color space and lends it iccProfile while it has no ICC
     * space of its own.
     */
    private PdfIndexedColorSpace paletteSpace = null;
    /**
     * Pixels in memory; while non-null, streamData encodes them instead of returning the inherited
     * bytes. releaseImage hands them to the caller, and releaseResources disposes them.
     */
    private AtalaImage image = null;
    /**
     * Requested compression after normalizeFilter; applyFilters turns it into the stream's Filter
     * entry at write time.
     */
    private ImageFilter compression = ImageFilter.NONE;
    private int jpegQuality = 80;
    /**
     * Support switches for JPX and JBIG2 encoding; while false, normalizeFilter downgrades those
     * filters and getBestCompression never returns them.
     */
    private static boolean jpxSupported = false;
    private static boolean jbig2Supported = false;
    private PdfIccColorSpace iccProfile = null;
    private double jpeg2000CompressionFactor;
    private boolean useLossyJb2Compression = false;
    /**
     * Encoder that streamData passes the pixel stream and the filter to; a subclass can supply
     * another one by overriding getCodecFactory.
     */
    private ImageCodecFactory codecFactory = new ImageCodecFactory(this);

    /**
     * Filters accepted per pixel format, picked by filtersFor; containsFilter only tests
     * membership, so the order inside an array does not affect any check shown.
     */
    private static ImageFilter[] bilevelFilters;
    private static ImageFilter[] defaultFilters;
    private static ImageFilter[] colorFilters;
    private static ImageFilter[] jpxFilters;
    private static ImageFilter[] rgbFilters;
    private static ImageFilter[] grayscale16Filters;
    private static ImageFilter[] cmykFilters;
    private static ImageFilter[] jpxOnlyFilters;
    private static final String[] messages;

    static {
        // The message table is filled first because constructors and checks index it for exception
        // texts.
        messages = PdfImage.Messages();
        jpxSupported = false;
        jbig2Supported = false;
        bilevelFilters = new ImageFilter[5];
        PdfImage.bilevelFilters[0] = ImageFilter.CCITT_GROUP_4;
        PdfImage.bilevelFilters[1] = ImageFilter.RUN_LENGTH;
        PdfImage.bilevelFilters[2] = ImageFilter.LZW;
        PdfImage.bilevelFilters[3] = ImageFilter.FLATE;
        PdfImage.bilevelFilters[4] = ImageFilter.JBIG2;
        defaultFilters = new ImageFilter[5];
        PdfImage.defaultFilters[0] = ImageFilter.LZW;
        PdfImage.defaultFilters[1] = ImageFilter.FLATE;
        PdfImage.defaultFilters[2] = ImageFilter.RUN_LENGTH;
        PdfImage.defaultFilters[3] = ImageFilter.DCT;
        PdfImage.defaultFilters[4] = ImageFilter.JPX;
        colorFilters = new ImageFilter[4];
        PdfImage.colorFilters[0] = ImageFilter.LZW;
        PdfImage.colorFilters[1] = ImageFilter.FLATE;
        PdfImage.colorFilters[2] = ImageFilter.DCT;
        PdfImage.colorFilters[3] = ImageFilter.JPX;
        jpxFilters = new ImageFilter[4];
        PdfImage.jpxFilters[0] = ImageFilter.LZW;
        PdfImage.jpxFilters[1] = ImageFilter.FLATE;
        PdfImage.jpxFilters[2] = ImageFilter.JPX;
        PdfImage.jpxFilters[3] = ImageFilter.DCT;
        rgbFilters = new ImageFilter[5];
        PdfImage.rgbFilters[0] = ImageFilter.LZW;
        PdfImage.rgbFilters[1] = ImageFilter.FLATE;
        PdfImage.rgbFilters[2] = ImageFilter.DCT;
        PdfImage.rgbFilters[3] = ImageFilter.RUN_LENGTH;
        PdfImage.rgbFilters[4] = ImageFilter.JPX;
        grayscale16Filters = new ImageFilter[3];
        PdfImage.grayscale16Filters[0] = ImageFilter.LZW;
        PdfImage.grayscale16Filters[1] = ImageFilter.FLATE;
        PdfImage.grayscale16Filters[2] = ImageFilter.RUN_LENGTH;
        cmykFilters = new ImageFilter[3];
        PdfImage.cmykFilters[0] = ImageFilter.LZW;
        PdfImage.cmykFilters[1] = ImageFilter.FLATE;
        PdfImage.cmykFilters[2] = ImageFilter.RUN_LENGTH;
        jpxOnlyFilters = new ImageFilter[1];
        PdfImage.jpxOnlyFilters[0] = ImageFilter.JPX;
    }

    /**
     * Package-level accessors read private fields of another image; iccProfileOf is the only way
     * shown to reach the ICC space, which has no public getter.
     */
    static int widthOf(final PdfImage image) {
        return image.imageWidth;
    }

    static int heightOf(final PdfImage image) {
        return image.imageHeight;
    }

    static PdfIccColorSpace iccProfileOf(final PdfImage image) {
        return image.iccProfile;
    }

    static ColorSpaceName colorSpaceOf(final PdfImage image) {
        return image.colorSpace;
    }

    /**
     * Only 32bpp BGRA input is accepted. It yields a 24bpp BGR image compressed with the given
     * filter, carrying as soft mask element 3 of the split-channel result compressed with FLATE.
     * The filter must be in the 24bpp list, so DCT works while CCITT_GROUP_4 throws from the inner
     * constructor.
     */
    public static PdfImage From32bppBgra(final AtalaImage image,
            final ImageFilter filter) {
        if (image.getPixelFormat() != PixelFormat.PIXEL_32BPP_BGRA) {
            throw new IllegalArgumentException(PdfImage.messages[17]);
        }
        final AtalaImage rgbImage = image
                .getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
        final AtalaImage maskImage = image
                .splitChannels(EnumSet.of(Channels.CHANNEL_4))[3];
        final PdfImage result = new PdfImage(rgbImage, filter);
        result.setSMask(new PdfImage(maskImage, ImageFilter.FLATE));
        return result;
    }

    public PdfImage(final AtalaImage image) {
        this(image, ImageFilter.NONE);
    }

    /**
     * A null image or a filter outside its format's list fails before any property is read. NONE
     * passes every format, leaving bitsFor and colorSpaceFor to reject the formats they do not
     * map; 48bpp BGR with NONE, for example, throws from bitsFor.
     */
    public PdfImage(final AtalaImage image, final ImageFilter filter) {
        if (image == null) {
            throw new IllegalArgumentException(PdfImage.messages[15]);
        }
        if (!isSupported(image, filter)) {
            throw new IllegalArgumentException(PdfImage.messages[14]);
        }
        this.imageWidth = image.getWidth();
        this.imageHeight = image.getHeight();
        this.bitsPerComponent = bitsFor(image.getPixelFormat());
        this.colorSpace = colorSpaceFor(image.getPixelFormat());
        // Indexed images keep a palette space, except under JBIG2, where they are written as
        // DeviceGray with no palette.
        if (this.colorSpace == ColorSpaceName.INDEXED) {
            if (filter == ImageFilter.JBIG2) {
                this.colorSpace = ColorSpaceName.DEVICE_GRAY;
            } else {
                this.setPaletteFromImage(image);
            }
        } else if (image.getColorProfile() != null) {
            if (!PixelFormatUtilities.isGray(image.getPixelFormat())) {
                this.iccProfile = new PdfIccColorSpace(this,
                        image.getColorProfile(), this.colorSpace,
                        image.getColorDepth() / 8);
            }
        }
        this.image = image;
        this.compression = filter;
        // Normalizing comes after the support check, so a JPX request must first be in the
        // format's list and only then may turn into DCT.
        this.normalizeFilter();
    }

    /** An image compressed as the codec's setting says; AUTO: the best compression of its pixel format. */
    public PdfImage(final AtalaImage image, final PdfCompressionType compression) {
        // AUTO resolves through getBestCompression; any other setting maps to the ImageFilter
        // constant of the same name, and Enum.valueOf throws IllegalArgumentException if there is
        // none.
        this(image, compression == PdfCompressionType.AUTO ? getBestCompression(image)
                : ImageFilter.valueOf(compression.name()));
    }

    public final AtalaImage getImage() {
        return this.image;
    }

    public final ImageFilter getCompression() {
        return this.compression;
    }

    /**
     * Wraps encoded bytes at offset in stream; the length is narrowed to int by the cast. INDEXED
     * is refused because this overload has no palette to build an indexed space from.
     */
    public PdfImage(final ImageInputStream stream, final long offset,
            final long length, final int width, final int height,
            final int bitsPerComp, final ColorSpaceName colorSpace,
            final ImageFilter filter) {
        super(stream, offset, (int) length);
        if (colorSpace == ColorSpaceName.INDEXED) {
            throw new PdfException(PdfImage.messages[4]);
        }
        if (!isSupported(colorSpace, bitsPerComp, filter)) {
            throw new PdfException(PdfImage.messages[5]);
        }
        this.imageWidth = width;
        this.imageHeight = height;
        this.bitsPerComponent = bitsPerComp;
        this.colorSpace = colorSpace;
        this.compression = filter;
        this.normalizeFilter();
    }

    /**
     * Indexed counterpart of the raw-stream constructor: the bit depth must map to an indexed
     * format accepting the filter, and the palette space is built last, after normalizing.
     */
    public PdfImage(final ImageInputStream stream, final long offset,
            final long length, final int width, final int height,
            final int bitsPerComp, final Palette palette,
            final ImageFilter filter) {
        super(stream, offset, (int) length);
        this.colorSpace = ColorSpaceName.INDEXED;
        if (!isSupported(this.colorSpace, bitsPerComp, filter)) {
            throw new PdfException(PdfImage.messages[0]);
        }
        this.imageWidth = width;
        this.imageHeight = height;
        this.bitsPerComponent = bitsPerComp;
        this.compression = filter;
        this.normalizeFilter();
        this.setPalette(palette);
    }

    /**
     * Release the image contained if any, this image won't be disposed and the
     * caller is responsible if necessary to dispose it. The PdfImage this is
     * called on won't have any image after this call.
     *
     * @return the released image, or null if there was none
     */
    public AtalaImage releaseImage() {
        if (this.image == null) {
            return null;
        }
        final AtalaImage releasedImage = this.image;
        this.image = null;
        return releasedImage;
    }

    /**
     * applyFilters has no case for JBIG2 or JPX, so this step is what keeps those requests from
     * reaching its throwing default branch while their support flags are off.
     */
    private void normalizeFilter() {
        if (this.compression == ImageFilter.JBIG2 && !PdfImage.jbig2Supported) {
            this.compression = ImageFilter.CCITT_GROUP_4;
        } else if (this.compression == ImageFilter.JPX
                && !PdfImage.jpxSupported) {
            this.compression = ImageFilter.DCT;
        }
    }

    /**
     * Counts bits per component, not per pixel, so 24bpp BGR and 32bpp CMYK both give 8; formats
     * without a case, such as 48bpp BGR, throw.
     */
    private static int bitsFor(final PixelFormat format) {
        switch (format) {
        case PIXEL_1BPP_INDEXED:
            return 1;
        case PIXEL_16BPP_GRAYSCALE:
            return 16;
        case PIXEL_24BPP_BGR:
        case PIXEL_32BPP_CMYK:
        case PIXEL_8BPP_GRAYSCALE:
        case PIXEL_8BPP_INDEXED:
            return 8;
        case PIXEL_4BPP_INDEXED:
            return 4;
        default:
            throw new IllegalArgumentException(PdfImage.messages[16]);
        }
    }

    /**
     * Every indexed depth maps to INDEXED, and the constructor then chooses between a palette
     * space and DeviceGray.
     */
    private static ColorSpaceName colorSpaceFor(final PixelFormat format) {
        switch (format) {
        case PIXEL_1BPP_INDEXED:
        case PIXEL_4BPP_INDEXED:
        case PIXEL_8BPP_INDEXED:
            return ColorSpaceName.INDEXED;
        case PIXEL_8BPP_GRAYSCALE:
        case PIXEL_16BPP_GRAYSCALE:
            return ColorSpaceName.DEVICE_GRAY;
        case PIXEL_24BPP_BGR:
            return ColorSpaceName.DEVICE_RGB;
        case PIXEL_32BPP_CMYK:
            return ColorSpaceName.DEVICE_CMYK;
        default:
            throw new IllegalArgumentException(PdfImage.messages[6]);
        }
    }

    /**
     * When the image has a profile, it is attached to the palette space as a three-component
     * DEVICE_RGB ICC space, whatever the image's own color space.
     */
    private void setPaletteFromImage(final AtalaImage image) {
        this.paletteSpace = new PdfIndexedColorSpace(this,
                image.getPalette());
        if (image.getColorProfile() != null) {
            this.paletteSpace
                    .setIccProfile(new PdfIccColorSpace(this, image
                            .getColorProfile(), ColorSpaceName.DEVICE_RGB, 3));
        }
    }

    private void setPalette(final Palette palette) {
        this.paletteSpace = new PdfIndexedColorSpace(this, palette);
    }

    /**
     * Handles the property named by messages[2] itself when a palette or ICC space exists: it
     * writes the name messages[1] and then a reference to the palette space or, without a palette,
     * to the ICC space. All other properties go to the inherited writeProperty.
     */
    protected boolean writeCustomProperty(final String name,
            final Object value, final PropertyInfo context,
            final HashMap<String, PdfPropertyValue> extras, final XrefEntry writer,
            final WriteContext policy) throws IOException {
        if (name.equals(PdfImage.messages[2])
                && (this.paletteSpace != null || this.iccProfile != null)) {
            PdfNameWriter.writeName(PdfImage.messages[1], writer, policy);
            if (this.paletteSpace != null) {
                final PdfIccColorSpace origspace = this.paletteSpace
                        .getIccProfile();
                // The image's ICC space is lent to the palette space only for this write, and the
                // original value is restored right after, so the palette space keeps its own
                // profile, or none, between writes.
                this.paletteSpace
                        .setIccProfile((origspace == null) ? this.iccProfile
                                : origspace);
                PdfNameWriter.writeReferencedObject(this.paletteSpace,
                        writer, policy);
                this.paletteSpace.setIccProfile(origspace);
            } else {
                PdfNameWriter.writeReferencedObject(this.iccProfile, writer,
                        policy);
            }
            return true;
        }
        // Other properties are written through a copy of the context with bit 0x2 cleared, so
        // flags 30 become 28; the finally block sets the bit again on that copy.
        final PropertyInfo newContext = new PropertyInfo(context);
        newContext.setFlags(newContext.getFlags() & 0xFFFFFFFD);
        try {
            return super
                    .writeProperty(name, value, newContext, extras, writer, policy);
        } finally {
            newContext.setFlags(newContext.getFlags() | 0x2);
        }
    }

    @Override
    public void toStream(final XrefEntry writer, final WriteContext policy) throws IOException {
        // An indexed image is checked against the policy as DEVICE_RGB, while the error text still
        // names its own color space.
        final ColorSpaceName checkSpace = (this.colorSpace == ColorSpaceName.INDEXED) ? ColorSpaceName.DEVICE_RGB
                : this.colorSpace;
        if (!policy.areColorSettingsAcceptable(checkSpace)) {
            throw new PdfException(
                    PdfImage.messages[19]
                            + this.colorSpace.nameString()
                            + PdfImage.messages[18]
                            + policy.getGlobalColorspace().nameString()
                            + PdfImage.messages[20]);
        }
        // Filter entries are set just before the inherited write, so they follow the compression
        // as it stands at write time.
        this.applyFilters();
        super.toStream(writer, policy);
    }

    /**
     * Sets the Filter entry for the normalized compression. For example, a JPX request with JPX
     * support off arrives as DCT and gets DCT_DECODE; any value without a case throws
     * IllegalArgumentException.
     */
    private void applyFilters() {
        switch (this.compression) {
        case NONE:
            break;
        case CCITT_GROUP_4:
            this.addCcittFilter();
            break;
        case FLATE:
            this.addFlateFilter();
            break;
        case DCT:
            this.addDctFilter();
            break;
        case LZW:
            this.setFilter(MLFilterType.LZW_DECODE);
            break;
        case RUN_LENGTH:
            this.setFilter(MLFilterType.RUN_LENGTH_DECODE);
            break;
        default:
            throw new IllegalArgumentException(PdfImage.messages[3]
                    + this.compression);
        }
    }

    private void addDctFilter() {
        this.setFilter(MLFilterType.DCT_DECODE);
    }

    private void addFlateFilter() {
        this.setFilter(MLFilterType.FLATE_DECODE);
    }

    private void addCcittFilter() {
        // Decode parameters always carry the image size; the pixel checks below run only while
        // pixels are held in memory, so raw-stream images get the size entries alone.
        final PdfDictionary dict = new PdfDictionary();
        this.setDecodeParms(new PdfArray(new PdfObject[] { dict }));
        dict.put("", new PdfNumber(-1));
        dict.put(PdfImage.messages[13], new PdfNumber(this.imageWidth));
        dict.put(PdfImage.messages[9], new PdfNumber(this.imageHeight));
        if (this.image != null) {
            // Only 1bpp indexed pixels can take the CCITT path; a missing palette is replaced by a
            // black-and-white one before entry 1 is read.
            if (this.image.getPixelFormat() != PixelFormat.PIXEL_1BPP_INDEXED) {
                throw new IllegalArgumentException(PdfImage.messages[11]);
            }
            final Palette p = this.image.getPalette();
            if (p == null) {
                this.image.setPalette(new Palette(PaletteType.BLACK_AND_WHITE));
            }
            // Entry 1 decides the polarity. If it is pure black, a true flag goes under
            // messages[12]; otherwise a palette with entries 0 and 1 swapped becomes the palette
            // space, so black at 0 and white at 1 turn into white at 0 and black at 1.
            final Color c0 = this.image.getPalette().getEntry(1);
            if (c0.getR() == 0 && c0.getG() == 0 && c0.getB() == 0) {
                dict.put(PdfImage.messages[12], new PdfBoolean(true));
            } else {
                // Swap the two palette entries
                final Palette palette = new Palette(2);
                palette.setEntry(0, this.image.getPalette().getEntry(1));
                palette.setEntry(1, this.image.getPalette().getEntry(0));
                this.setPalette(palette);
            }
            // A missing profile becomes sRGB, and a three-component RGB ICC space is then attached
            // to the palette space, which setPalette may just have replaced with one that has
            // none.
            if (this.image.getColorProfile() == null) {
                this.image.setColorProfile(ColorProfile.fromSrgb());
            }
            if (this.image.getColorProfile() != null && this.paletteSpace != null) {
                this.paletteSpace.setIccProfile(new PdfIccColorSpace(this,
                        this.image.getColorProfile(), ColorSpaceName.DEVICE_RGB, 3));
            }
        }
        this.setFilter(MLFilterType.CCITT_FAX_DECODE);
    }

    @Override
    byte[] streamData() throws IOException {
        // Without pixels in memory the inherited raw bytes are returned. With pixels, they are
        // wrapped in an ImageDataStream and encoded with the stream's current filter, which
        // applyFilters sets during toStream.
        if (this.image == null) {
            return super.streamData();
        }
        ImageDataStream istream = null;
        try {
            istream = new ImageDataStream(this.image);
            return this.getCodecFactory().encode(istream, this.getFilter());
        } finally {
            istream.close();
        }
    }

    protected ImageCodecFactory getCodecFactory() {
        return this.codecFactory;
    }

    /**
     * Formats without a case give null, which isSupported treats as unsupported for every filter
     * except NONE. The 48bpp list allows JPX alone and is reached through 16-bit DEVICE_RGB in the
     * color-space check.
     */
    private static ImageFilter[] filtersFor(final PixelFormat format) {
        switch (format) {
        case PIXEL_1BPP_INDEXED:
            return PdfImage.bilevelFilters;
        case PIXEL_16BPP_GRAYSCALE:
            return PdfImage.defaultFilters;
        case PIXEL_48BPP_BGR:
            return PdfImage.jpxOnlyFilters;
        case PIXEL_24BPP_BGR:
            return PdfImage.colorFilters;
        case PIXEL_32BPP_CMYK:
            return PdfImage.jpxFilters;
        case PIXEL_8BPP_GRAYSCALE:
            return PdfImage.rgbFilters;
        case PIXEL_8BPP_INDEXED:
            return PdfImage.grayscale16Filters;
        case PIXEL_4BPP_INDEXED:
            return PdfImage.cmykFilters;
        default:
            return null;
        }
    }

    private static boolean containsFilter(final ImageFilter[] filters,
            final ImageFilter filter) {
        for (final ImageFilter f : filters) {
            if (f == filter) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSupported(final AtalaImage image,
            final ImageFilter filter) {
        return isSupported(image.getPixelFormat(), filter);
    }

    /**
     * NONE is accepted for every format before any list is consulted; otherwise the filter must
     * appear in the format's list, as in 24bpp BGR with DCT, which passes.
     */
    private static boolean isSupported(final PixelFormat format,
            final ImageFilter filter) {
        if (filter == ImageFilter.NONE) {
            return true;
        }
        final ImageFilter[] filters = filtersFor(format);
        if (filters == null) {
            return false;
        }
        return containsFilter(filters, filter);
    }

    /**
     * Maps a color space and bit depth to the pixel format whose list applies. DEVICE_GRAY at 1
     * bit uses the bilevel list, so CCITT_GROUP_4 passes, while DEVICE_CMYK at 16 bits fails for
     * every filter but NONE.
     */
    private static boolean isSupported(final ColorSpaceName kind,
            final int bits, final ImageFilter filter) {
        if (filter == ImageFilter.NONE) {
            return true;
        }
        switch (kind) {
        case INDEXED:
            switch (bits) {
            case 1:
                return isSupported(PixelFormat.PIXEL_1BPP_INDEXED, filter);
            case 4:
                return isSupported(PixelFormat.PIXEL_4BPP_INDEXED, filter);
            case 8:
                return isSupported(PixelFormat.PIXEL_8BPP_INDEXED, filter);
            default:
                return false;
            }
        case DEVICE_RGB:
            if (bits == 8) {
                return isSupported(PixelFormat.PIXEL_24BPP_BGR, filter);
            }
            return bits == 16
                    && isSupported(PixelFormat.PIXEL_48BPP_BGR, filter);
        case DEVICE_CMYK:
            return bits == 8 && isSupported(PixelFormat.PIXEL_32BPP_CMYK, filter);
        case DEVICE_GRAY:
            switch (bits) {
            case 1:
                return isSupported(PixelFormat.PIXEL_1BPP_INDEXED, filter);
            case 8:
                return isSupported(PixelFormat.PIXEL_8BPP_GRAYSCALE, filter);
            case 16:
                return isSupported(PixelFormat.PIXEL_16BPP_GRAYSCALE, filter);
            default:
                return false;
            }
        default:
            return false;
        }
    }

    public static ImageFilter getBestCompression(final AtalaImage image) {
        return getBestCompression(image.getPixelFormat());
    }

    /**
     * Each choice is in its format's list, so an image built with AUTO passes isSupported. 1bpp
     * gets JBIG2 or CCITT_GROUP_4 and 24bpp gets JPX or FLATE, depending on the support switches;
     * 8bpp gray and CMYK get DCT, and unlisted formats throw NotSupportedException.
     */
    public static ImageFilter getBestCompression(final PixelFormat format) {
        switch (format) {
        case PIXEL_1BPP_INDEXED:
            if (PdfImage.jbig2Supported) {
                return ImageFilter.JBIG2;
            }
            return ImageFilter.CCITT_GROUP_4;
        case PIXEL_16BPP_GRAYSCALE:
        case PIXEL_8BPP_INDEXED:
        case PIXEL_4BPP_INDEXED:
            return ImageFilter.FLATE;
        case PIXEL_24BPP_BGR:
            if (PdfImage.jpxSupported) {
                return ImageFilter.JPX;
            }
            return ImageFilter.FLATE;
        case PIXEL_32BPP_CMYK:
        case PIXEL_8BPP_GRAYSCALE:
            return ImageFilter.DCT;
        default:
            throw new NotSupportedException(PdfImage.messages[7]);
        }
    }

    /**
     * Unlike releaseImage, this disposes the held pixels, after which streamData falls back to the
     * inherited bytes.
     */
    protected void releaseResources() {
        final AtalaImage releasedImage = this.releaseImage();
        if (releasedImage != null) {
            releasedImage.dispose();
        }
    }

    public final boolean getUseLossyJb2Compression() {
        return this.useLossyJb2Compression;
    }

    public final void setUseLossyJb2Compression(final boolean value) {
        this.useLossyJb2Compression = value;
    }

    /**
     * Type and Subtype are constants for every image, not stored fields.
     */
    @PdfProperty(flags = 8)
    public final ObjectType getType() {
        return ObjectType.X_OBJECT;
    }

    @PdfProperty(flags = 8)
    public final ObjectSubtype getSubtype() {
        return ObjectSubtype.IMAGE;
    }

    @PdfProperty
    public final int getWidth() {
        return this.imageWidth;
    }

    public final void setWidth(final int value) {
        this.imageWidth = value;
    }

    @PdfProperty
    public final int getHeight() {
        return this.imageHeight;
    }

    public final void setHeight(final int value) {
        this.imageHeight = value;
    }

    @PdfProperty(flags = 30)
    public final ColorSpaceName getColorSpace() {
        return this.colorSpace;
    }

    @PdfProperty
    public final int getBitsPerComponent() {
        return this.bitsPerComponent;
    }

    public final void setBitsPerComponent(final int value) {
        this.bitsPerComponent = value;
    }

    @PdfProperty(flags = 28)
    public final RenderIntent getIntent() {
        return this.intent;
    }

    @PdfProperty(flags = 4)
    public final boolean getImageMask() {
        return this.imageMask;
    }

    /**
     * Default and restricted-value methods return the value their field starts with; imageMask and
     * interpolate start false, while sMaskInData and structParent start at 0.
     */
    public static boolean defaultImageMask() {
        return false;
    }

    @PdfProperty(flags = 5)
    public final PdfStream getMask() {
        return this.mask;
    }

    @PdfProperty(flags = 4)
    public final boolean getInterpolate() {
        return this.interpolate;
    }

    public final void setInterpolate(final boolean value) {
        this.interpolate = value;
    }

    public static Object[] restrictedInterpolate() {
        return new Object[] { false };
    }

    public static boolean defaultInterpolate() {
        return false;
    }

    @PdfProperty(flags = 4, version = 1.3)
    public final PdfArray getAlternates() {
        return this.alternates;
    }

    @PdfProperty(flags = 5, version = 1.4)
    public final PdfImage getSMask() {
        return this.sMask;
    }

    public final void setSMask(final PdfImage value) {
        this.sMask = value;
    }

    @PdfProperty(flags = 4, version = 1.5)
    public final int getSMaskInData() {
        return this.sMaskInData;
    }

    public final void setSMaskInData(final int value) {
        this.sMaskInData = value;
    }

    public static int defaultSMaskInData() {
        return 0;
    }

    @PdfProperty(flags = 4, version = 1.3)
    public final int getStructParent() {
        return this.structParent;
    }

    public final void setStructParent(final int value) {
        this.structParent = value;
    }

    public static int defaultStructParent() {
        return 0;
    }

    @PdfProperty(flags = 5, version = 1.3)
    public final String getID() {
        return this.id;
    }

    public final void setID(final String value) {
        this.id = value;
    }

    @PdfProperty(flags = 4, version = 1.2)
    public final PdfDictionary getOPI() {
        return this.opi;
    }

    @PdfProperty(flags = 4, version = 1.4)
    public final PdfDictionary getMetadata() {
        return this.metadata;
    }

    @PdfProperty(flags = 4, version = 1.5)
    public final PdfDictionary getOC() {
        return this.optionalContent;
    }

    /**
     * jpegQuality starts at 80 and the JPEG 2000 factor at 0; both are only stored and returned by
     * the methods shown.
     */
    public final int getJpegQuality() {
        return this.jpegQuality;
    }

    public final void setJpegQuality(final int value) {
        this.jpegQuality = value;
    }

    public final double getJpeg2000CompressionFactor() {
        return this.jpeg2000CompressionFactor;
    }

    public final void setJpeg2000CompressionFactor(final double value) {
        this.jpeg2000CompressionFactor = value;
    }

    /**
     * Decodes the message table; every entry is XOR-masked with a key that
     * repeats every five characters.
     */
    private static String[] Messages() {
        final String[] encoded = new String[] { "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        final String[] staticMessages = new String[21];
        for (int index = 0; index < staticMessages.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int mask;
                // The mask depends only on the character's position modulo 5, so positions 0, 5
                // and 10 share one mask.
                switch (i % 5) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 88;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 123;
                    break;
                default:
                    mask = 99;
                    break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            // Decoded texts are interned, so equal messages share a single String instance.
            staticMessages[index] = new String(chars).intern();
        }
        return staticMessages;
    }
}
