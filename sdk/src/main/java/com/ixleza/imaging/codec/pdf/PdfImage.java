/*
 * Builds a PDF image XObject either from an in-memory image, whose samples are encoded only when
 * the stream is written, or from data already in an input stream with caller-supplied size and
 * colour space. The constructors check the requested compression against per-format allow-lists,
 * derive width, height, bits per component and colour space, and set up a palette or ICC profile.
 * After that, adjustCompression replaces JBIG2 and JPX with fallbacks. At write time, toStream
 * checks the context's colour settings and then adds filters. writeStream then either copies the
 * existing data or encodes the image's samples. writeCustomProperty replaces the output of one
 * named property with a reference to the palette or ICC profile.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.NotSupportedException;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.pdfdoc.midlevel.ColorSpaceName;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfFilter;
import com.ixleza.pdfdoc.midlevel.PdfProperty;
import com.ixleza.pdfdoc.midlevel.PdfProperty;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.PdfPropertyValue;
import com.ixleza.pdfdoc.midlevel.ObjectType;
import com.ixleza.pdfdoc.midlevel.PdfNameWriter;
import com.ixleza.pdfdoc.midlevel.XrefEntry;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.midlevel.PdfSubtype;
import com.ixleza.pdfdoc.midlevel.WriteContext;
import com.ixleza.pdfdoc.midlevel.RenderingIntent;
import com.ixleza.pdfdoc.midlevel.StreamCodecFactory;
import com.ixleza.pdfdoc.midlevel.PropertyInfo;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;

/*
 * PDF image XObject stream, built either from an AtalaImage or from image
 * data already present in an existing stream.
 */
@AtalaInternal
public class PdfImage extends PdfStream {
    
    /**
     * Strings used as exception texts and dictionary keys below, kept in encoded form and decoded
     * once when the class loads.
     */
    private static final String[] messages = decodeMessages(new String[] {
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
    });
    
    /**
     * Each character is XORed with one of five masks, picked by its position modulo 5, so
     * positions 0, 5, 10 share a mask. Because XOR undoes itself, the same pass both encodes and
     * decodes. Results are interned.
     */
    private static String[] decodeMessages(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 5) {
                    case 0:
                        mask = 60;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 125;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                chars[j] = (char) (chars[j] ^ mask);
            }
            decoded[i] = new String(chars).intern();
        }
        return decoded;
    }
    
    /**
     * Static accessors let same-package code read the private fields without an instance method
     * call.
     */
    static int widthOf(PdfImage i) { return i.width; }
    static int heightOf(PdfImage i) { return i.height; }
    static IccProfileStream iccProfileOf(PdfImage i) { return i.iccProfile; }
    static ColorSpaceName colorSpaceOfImage(PdfImage i) { return i.colorSpace; }
    
    /**
     * Every instance reports the same fixed type and subtype.
     */
    @PdfProperty(flags = 8)
    public final ObjectType getType() {
        return ObjectType.X_OBJECT;
    }
    
    @PdfProperty(flags = 8)
    public final PdfSubtype getSubtype() {
        return PdfSubtype.IMAGE;
    }
    
    private int width;
    
    @PdfProperty
    public final int getWidth() {
        return width;
    }
    public final void setWidth(int value) {
        width = value;
    }

    private int height;
    
    @PdfProperty
    public final int getHeight() {
        return height;
    }
    public final void setHeight(int value) {
        height = value;
    }

    /**
     * There is no setter; only the constructors assign it. INDEXED means the palette holds the
     * actual colours.
     */
    private ColorSpaceName colorSpace;
    
    @PdfProperty(flags = 30)
    public final ColorSpaceName getColorSpace() {
        return colorSpace;
    }
    
    private int bitsPerComponent;
    
    @PdfProperty
    public final int getBitsPerComponent() {
        return bitsPerComponent;
    }
    public final void setBitsPerComponent(int value) {
        bitsPerComponent = value;
    }
    
    /**
     * No method of this class changes it, so it stays NONE.
     */
    private RenderingIntent intent = RenderingIntent.NONE;
    
    @PdfProperty(flags = 28)
    public final RenderingIntent getIntent() {
        return intent;
    }
    
    /**
     * No method of this class assigns it, so it stays false, the same value defaultImageMask
     * returns.
     */
    private boolean imageMask = false;
    
    @PdfProperty(flags = 4)
    public final boolean getImageMask() {
        return imageMask;
    }
    
    public static boolean defaultImageMask() { return false; }
    
    /**
     * No method of this class assigns it, so it stays null.
     */
    private PdfStream mask = null;
    
    @PdfProperty(flags = 5)
    public final PdfStream getMask() {
        return mask;
    }
    
    private boolean interpolate = false;
    
    @PdfProperty
    @PdfProperty(flags = 4)
    public final boolean getInterpolate() {
        return interpolate;
    }
    
    public final void setInterpolate(boolean value) {
        interpolate = value;
    }
    
    /**
     * The only value listed for interpolation is false, although setInterpolate accepts true.
     */
    public static Object[] restrictedInterpolate() {
        return new Object[] { false };
    }
    
    public static boolean defaultInterpolate() { return false; }

    /**
     * No method of this class assigns it, so it stays null; the same holds for opi, metadata and
     * oc below.
     */
    private PdfArray alternates = null;
    
    @PdfProperty(flags = 2)
    @PdfProperty(flags = 4, version = 1.3)
    public final PdfArray getAlternates() {
        return alternates;
    }
    
    /**
     * Set by From32bppBgra to the alpha-channel image.
     */
    private PdfImage sMask = null;
    
    @PdfProperty(flags = 5, version = 1.4)
    public final PdfImage getSMask() {
        return sMask;
    }
    
    public final void setSMask(PdfImage value) {
        sMask = value;
    }
    
    private int sMaskInData = 0;
    
    @PdfProperty(flags = 4, version = 1.5)
    public final int getSMaskInData() {
        return sMaskInData;
    }
    
    public final void setSMaskInData(int value) {
        sMaskInData = value;
    }
    
    /**
     * Default helpers return the same value the matching field starts with.
     */
    public static int defaultSMaskInData() { return 0; }
    
    private int structParent = 0;
    
    @PdfProperty(flags = 4, version = 1.3)
    public final int getStructParent() {
        return structParent;
    }
    
    public final void setStructParent(int value) {
        structParent = value;
    }
    
    public static int defaultStructParent() { return 0; }
    
    private String id = null;
    
    @PdfProperty(flags = 5, version = 1.3)
    public final String getID() {
        return id;
    }
    
    public final void setID(String value) {
        id = value;
    }

    private PdfDictionary opi = null;
    
    @PdfProperty(flags = 2)
    @PdfProperty(flags = 4, version = 1.2)
    public final PdfDictionary getOPI() {
        return opi;
    }
    
    private PdfStream metadata = null;
    
    @PdfProperty(flags = 4, version = 1.4)
    public final PdfDictionary getMetadata() {
        return (PdfDictionary)metadata;
    }
    
    private PdfDictionary oc = null;
    
    @PdfProperty(flags = 4, version = 1.5)
    public final PdfDictionary getOC() {
        return oc;
    }

    /**
     * Source of the samples for writeStream. It is null for stream-based instances and after
     * releaseImage.
     */
    private AtalaImage image = null;
    
    /**
     * The requested compression, possibly replaced by adjustCompression; applyFilters reads it at
     * write time.
     */
    private ImageCompression compression = ImageCompression.NONE;
    
    /**
     * Defaults to 80. This class only stores it; it is not read here.
     */
    private int jpegQuality = 80;
    
    public final int getJpegQuality() {
        return jpegQuality;
    }
    
    public final void setJpegQuality(int value) {
        jpegQuality = value;
    }
    
    /**
     * Both flags are set to false here and no other code assigns them, so getBestCompression never
     * returns JBIG2 or JPX, and adjustCompression always substitutes for them.
     */
    private static boolean jpxAvailable;
    private static boolean jbig2Available;

    static {
        jpxAvailable = false;
        jbig2Available = false;
    }
    
    /**
     * Set only for non-indexed, non-gray images that carry a colour profile. writeCustomProperty
     * uses it when there is no palette, or lends it to a palette that has no profile of its own.
     */
    private IccProfileStream iccProfile = null;
    
    private double jpeg2000CompressionFactor;

    public final double getJpeg2000CompressionFactor() {
        return jpeg2000CompressionFactor;
    }

    public final void setJpeg2000CompressionFactor(double value) {
        jpeg2000CompressionFactor = value;
    }
    
    private boolean useLossyJb2Compression = false;

    public final boolean getUseLossyJb2Compression() {
        return useLossyJb2Compression;
    }

    public final void setUseLossyJb2Compression(boolean value) {
        useLossyJb2Compression = value;
    }

    /**
     * Built around this instance, so the factory can reach this image's settings.
     */
    private CodecFactory codecFactory = new CodecFactory(this);

    protected StreamCodecFactory getCodecFactory() {
        return codecFactory;
    }
    
    /**
     * Each array lists the compressions one pixel format accepts; compressionsFor picks the array.
     * Only membership is tested, so the order of entries has no effect. This list serves 1 bpp
     * indexed data, including 1-bit gray and 1-bit indexed streams.
     */
    private static ImageCompression[] indexedCompressions = new ImageCompression[] {
        ImageCompression.CCITT_GROUP_4,
        ImageCompression.RUN_LENGTH,
        ImageCompression.LZW,
        ImageCompression.FLATE,
        ImageCompression.JBIG2 };

    /**
     * Used for 16 bpp grayscale.
     */
    private static ImageCompression[] rgbCompressions = new ImageCompression[] {
        ImageCompression.LZW,
        ImageCompression.FLATE,
        ImageCompression.RUN_LENGTH,
        ImageCompression.DCT,
        ImageCompression.JPX};
    
    /**
     * Used for 24 bpp BGR, and for 8-bit DeviceRGB streams.
     */
    private static ImageCompression[] cmykCompressions = new ImageCompression[] {
        ImageCompression.LZW,
        ImageCompression.FLATE,
        ImageCompression.DCT,
        ImageCompression.JPX};
    
    /**
     * Used for 32 bpp CMYK.
     */
    private static ImageCompression[] jpxCompressions = new ImageCompression[] {
      ImageCompression.LZW,
      ImageCompression.FLATE,
      ImageCompression.JPX,
      ImageCompression.DCT};
    
    /**
     * Used for 8 bpp grayscale.
     */
    private static ImageCompression[] lossyRgbCompressions = new ImageCompression[] {
        ImageCompression.LZW,
        ImageCompression.FLATE,
        ImageCompression.DCT,
        ImageCompression.RUN_LENGTH,
        ImageCompression.JPX};
    
    /**
     * Used for 8 bpp indexed.
     */
    private static ImageCompression[] grayDctCompressions = new ImageCompression[] {
            ImageCompression.LZW,
            ImageCompression.FLATE,
            ImageCompression.RUN_LENGTH };
    
    /**
     * Used for 4 bpp indexed.
     */
    private static ImageCompression[] dctCompressions = new ImageCompression[] {
      ImageCompression.LZW,
      ImageCompression.FLATE,
      ImageCompression.RUN_LENGTH};
    
    /**
     * Used for 48 bpp BGR, and for 16-bit DeviceRGB streams; only JPX or NONE pass.
     */
    private static ImageCompression[] jpxOnlyCompressions = new ImageCompression[] {
        ImageCompression.JPX
    };
    
    /**
     * The checks run before any field is set, so a rejected image leaves nothing half built.
     * Formats that bitsPerComponentOf or colorSpaceOf do not list throw IllegalArgumentException.
     */
    public PdfImage(AtalaImage image, ImageCompression compression) {
        if (image == null)
            throw new IllegalArgumentException(messages[0]);
        if (!isCompressionAllowed(image, compression))
            throw new IllegalArgumentException(messages[1]);
        
        width = image.getWidth();
        height = image.getHeight();
        bitsPerComponent = bitsPerComponentOf(image.getPixelFormat());
        colorSpace = colorSpaceOf(image.getPixelFormat());
        // The colour space is decided before adjustCompression runs. A 1 bpp indexed image
        // requested with JBIG2 therefore becomes DEVICE_GRAY with no palette, even though its
        // compression is then changed to CCITT_GROUP_4.
        if (colorSpace == ColorSpaceName.INDEXED) {
            if (compression != ImageCompression.JBIG2) {
                setPaletteFrom(image);
            }
            else 
                colorSpace = ColorSpaceName.DEVICE_GRAY;
        }
        else {
            // Gray images get no ICC profile. The component count is the colour depth divided by
            // 8: 24 bpp gives 3, 32 bpp gives 4.
            if (image.getColorProfile() != null)
                if (!PixelFormatUtilities.isGray(image.getPixelFormat()))
                    iccProfile = new IccProfileStream(this, image.getColorProfile(), colorSpace, 
                        image.getColorDepth() / 8);
        }
        this.image = image;
        this.compression = compression;
        // The image and compression must be stored first, because adjustCompression reads and
        // rewrites the compression field.
        adjustCompression();
    }
    
    /**
     * Create a PdfImage using image data already present in an existing stream.
     * @param dataStream - input stream holding the image data.
     * @param streamStart - start location for the data in the stream.
     * @param streamLength - length of the data in the stream
     * @param width - image width in pixels
     * @param height - image height in pixels
     * @param bitsPerComponent - bits per color component
     * @param colorSpace - color space of the data; must not be indexed
     * @param compression - compression of the data
     */
    public PdfImage(ImageInputStream dataStream, long streamStart, long streamLength,
    		int width, int height, int bitsPerComponent, ColorSpaceName colorSpace, ImageCompression compression) {
        // streamLength must fit in an int; the cast keeps only its low 32 bits.
        super(dataStream, streamStart, (int)streamLength);
    	// Indexed data has to come through the constructor that takes a palette.
    	if (colorSpace == ColorSpaceName.INDEXED)
    		throw new PdfException(messages[13]);
    	if (!isCompressionAllowed(colorSpace, bitsPerComponent, compression))
                throw new PdfException(messages[12]);
    	this.width = width;
    	this.height = height;
    	this.bitsPerComponent = bitsPerComponent;
    	this.colorSpace = colorSpace;
    	this.compression = compression;
        // No palette and no ICC profile are set, and image stays null, so writeStream copies the
        // existing stream data.
        adjustCompression();
    }
    
    /**
     * Create an indexed PdfImage using image data already present in an existing stream.
     * @param dataStream - input stream holding the image data.
     * @param streamStart - start location for the data in the stream.
     * @param streamLength - length of the data in the stream
     * @param width - image width in pixels
     * @param height - image height in pixels
     * @param bitsPerComponent - bits per palette index
     * @param palette - palette of the image
     * @param compression - compression of the data
     */
    public PdfImage(ImageInputStream dataStream, long streamStart, long streamLength,
    		int width, int height, int bitsPerComponent, Palette palette, ImageCompression compression) {
        super(dataStream, streamStart, (int)streamLength);
    	// The colour space must be INDEXED before the check, because isCompressionAllowed chooses
    	// its list from it. The palette is attached last.
    	colorSpace = ColorSpaceName.INDEXED;
    	if (!isCompressionAllowed(colorSpace, bitsPerComponent, compression))
                throw new PdfException(messages[20]);
    	this.width = width;
    	this.height = height;
    	this.bitsPerComponent = bitsPerComponent;
    	this.compression = compression;
        adjustCompression();
        this.setPalette(palette);
    }
    
    /**
     * Writes the samples without compression.
     */
    public PdfImage(AtalaImage image) {
        this(image, ImageCompression.NONE);
    }
    
    /**
     * The colour channels are converted to 24 bpp BGR. Element 3 of the splitChannels result
     * becomes a FLATE-compressed soft mask attached to the colour image.
     */
    public static PdfImage From32bppBgra(AtalaImage image, ImageCompression compression) {
        if (image.getPixelFormat() != PixelFormat.PIXEL_32BPP_BGRA)
            throw new IllegalArgumentException(messages[11]);

        AtalaImage jbImg = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
        AtalaImage[] channels = image.splitChannels(EnumSet.of(Channels.CHANNEL_4));
        PdfImage pdfImg = new PdfImage(jbImg, compression);
        PdfImage maskImg = new PdfImage(channels[3], ImageCompression.FLATE);
        pdfImg.setSMask(maskImg);
        return pdfImg;
    }
    
    /**
     * Bits per channel, or the index width for indexed formats: 4 bpp indexed gives 4, 24 bpp BGR
     * gives 8.
     */
    private static int bitsPerComponentOf(PixelFormat format) {
        switch (format) {
            case PIXEL_1BPP_INDEXED: return 1;
            case PIXEL_16BPP_GRAYSCALE: return 16;
            case PIXEL_24BPP_BGR:
            case PIXEL_32BPP_CMYK:
            case PIXEL_8BPP_GRAYSCALE:
            case PIXEL_8BPP_INDEXED: return 8;
            case PIXEL_4BPP_INDEXED: return 4;
        }
        throw new IllegalArgumentException(messages[19]);
    }
    
    private static ColorSpaceName colorSpaceOf(PixelFormat format) {
        switch (format) {
            case PIXEL_24BPP_BGR: return ColorSpaceName.DEVICE_RGB;
            case PIXEL_1BPP_INDEXED:
            case PIXEL_4BPP_INDEXED: 
            case PIXEL_8BPP_INDEXED: return ColorSpaceName.INDEXED;
            case PIXEL_32BPP_CMYK: return ColorSpaceName.DEVICE_CMYK;
            case PIXEL_8BPP_GRAYSCALE:
            case PIXEL_16BPP_GRAYSCALE: return ColorSpaceName.DEVICE_GRAY;
        }
        throw new IllegalArgumentException(messages[14]);
    }
    
    /**
     * Palette entries are RGB, so any ICC profile attached to them is built as a 3-component
     * DeviceRGB profile.
     */
    private void setPaletteFrom(AtalaImage image) {
        palette = new PdfIndexedColorSpace(this, image.getPalette());
        if (image.getColorProfile() != null)
            palette.setIccProfile(new IccProfileStream(this,
                image.getColorProfile(), ColorSpaceName.DEVICE_RGB, 3));
    }
    
    private void setPalette(Palette value) {
        this.palette = new PdfIndexedColorSpace(this, value);
    }
    
    private PdfIndexedColorSpace palette = null;
    
    protected boolean writeCustomProperty(String name, Object value,
        PropertyInfo ws, HashMap<String, PdfPropertyValue> knownDirectObjects,
        XrefEntry w, WriteContext context)
        throws IOException 
    {
        // For the property matched by messages[16], when a palette or ICC profile exists, a name
        // and a reference are written in place of the normal value, and true signals that the
        // property is done.
        if (name.equals(messages[16]) && (palette != null || iccProfile != null)) {
            PdfNameWriter.writeName(messages[17], w, context);
            if (palette != null) {
                IccProfileStream oldProfile = palette.getIccProfile();
                // The palette's own profile wins. If it has none, the image's profile is lent for
                // this write only and then removed again, so the palette object ends unchanged.
                palette.setIccProfile(oldProfile == null ? iccProfile : oldProfile);
                PdfNameWriter.writeReferencedObject(palette, w, context);
                palette.setIccProfile(oldProfile);
            }
            else
                PdfNameWriter.writeReferencedObject(iccProfile, w, context);
            return true;
        }
        
        // write the property with flag 2 cleared, restoring it afterwards
        PropertyInfo wd2 = new PropertyInfo(ws);
        // Every other property is written through the base writer with bit 2 of its flags cleared.
        wd2.setFlags( wd2.getFlags() & ~2 );
        try {
            return super.writeProperty(name, value, wd2, knownDirectObjects, w, context);
        }
        finally {
            wd2.setFlags( wd2.getFlags() | 2 );
        }
    }
    
    @Override
    public void toStream(XrefEntry w, WriteContext context) {
        // Indexed images are checked as DeviceRGB, because their palette entries are RGB.
        ColorSpaceName colorSpaceToCheck = colorSpace == ColorSpaceName.INDEXED ? ColorSpaceName.DEVICE_RGB : colorSpace;
        if (!context.areColorSettingsAcceptable(colorSpaceToCheck))
            throw new PdfException(messages[10]+colorSpace.nameString()+
                messages[8]+context.getGlobalColorspace().nameString()+
                messages[9]);
        // Filters are added before the base class writes the dictionary, so Filter and DecodeParms
        // appear in it.
        applyFilters();
        super.toStream(w, context);
    }
    
    /**
     * Only NONE, CCITT_GROUP_4, FLATE and DCT are handled here. LZW, RUN_LENGTH and any other
     * value reach the IllegalArgumentException, with the compression name appended to its message.
     */
    private void applyFilters() {
        switch (compression) {
            case NONE:
                return;
            case CCITT_GROUP_4:
                addCcittFilter();
                return;
            case FLATE:
                addFlateFilter();
                return;
            case DCT:
                addDctFilter();
                return;
        }
        throw new IllegalArgumentException(messages[18]+compression);
    }
    
    private void addDctFilter() {
        getFilter().add(PdfFilter.DCT_DECODE);
    }
    
    private void addFlateFilter() {
        getFilter().add(PdfFilter.FLATE_DECODE);        
    }
    
    /**
     * Builds one decode-parameter dictionary holding the width and height. For an in-memory image,
     * the source must be 1 bpp indexed, otherwise IllegalArgumentException is thrown.
     */
    private void addCcittFilter() {
        PdfArray parms = getOrCreateDecodeParms();
        if (parms == null)
            throw new NullPointerException(messages[4]);
        PdfDictionary ic = new PdfDictionary();
        if (ic.getExtraEntries() == null)
            throw new NullPointerException(messages[3]);
        parms.add(ic);
        ic.getExtraEntries().put("", new PdfNumber(-1));
        ic.getExtraEntries().put(messages[6], new PdfNumber(width));
        ic.getExtraEntries().put(messages[7], new PdfNumber(height));
        if (image != null) {
            if (image.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED) {
                // A 1 bpp image without a palette gets a black-and-white one, and that palette is
                // set on the caller's image itself.
                if (image.getPalette() == null)
                    image.setPalette(new Palette(PaletteType.BLACK_AND_WHITE));
                
                Color c = image.getPalette().getEntry(1);
                // With entry 1 black, as in {white, black}, the flag under messages[2] is set.
                // Otherwise, as in {black, white}, a swapped palette {white, black} replaces the
                // PDF palette. The old palette's ICC profile is dropped with it and is added back
                // below.
                if (c.getR() == 0 && c.getG() == 0 && c.getB() == 0) {
                    ic.getExtraEntries().put(messages[2], true);
                }
                else {
                    Palette p2 = new Palette(2);
                    p2.setEntry(0, image.getPalette().getEntry(1));
                    p2.setEntry(1, image.getPalette().getEntry(0));
                    setPalette(p2);
                }
            }
            else {
                throw new IllegalArgumentException(messages[5]);
            }
            
            // An image with no profile is given sRGB, which also changes the caller's image. The
            // profile is then attached to the palette whenever one exists.
            if (image.getColorProfile() == null)
                image.setColorProfile(ColorProfile.fromSrgb());
            if (image.getColorProfile() != null && palette != null) {
                palette.setIccProfile(new IccProfileStream(this,
                    image.getColorProfile(), ColorSpaceName.DEVICE_RGB, 3));
            }
        }
        
        getFilter().add(PdfFilter.CCITT_FAX_DECODE);
    }
    
    /**
     * An existing array is reused but cleared, so it ends up holding only the dictionary added
     * next.
     */
    private PdfArray getOrCreateDecodeParms() {
        PdfArray decodeParmsList = getDecodeParms();
        if (decodeParmsList == null) {
            decodeParmsList = new PdfArray();
            setDecodeParms(decodeParmsList);
        }
        decodeParmsList.clear();
        return decodeParmsList;
    }
    
    @Override
    protected void writeStream(XrefEntry stream, WriteContext context) throws IOException {
        // Instances built from an input stream write their stored bytes through the base class.
        if (this.getStream() != null) {
            super.writeStream(stream, context);
            return;
        }
        ImageDataStream s = null;
        try 
        {
            s = new ImageDataStream(image);
            // Samples come from ImageDataStream and pass through the filters added by
            // applyFilters. Length is overwritten with the returned count only when at least one
            // filter is set.
            long length = writeStreamContents(s, stream, context, getFilter(), getDecodeParms(), getCodecFactory(), false);
            if (!getFilter().isEmpty())
                getLength().setIValue((int)length);
        }
        finally 
        {
            s.close();
        }
    }
    
    /**
     * A linear identity scan; returns false for an empty array.
     */
    private static boolean containsCompression(ImageCompression[] set, ImageCompression compression) {
        for (ImageCompression c : set) {
            if (c == compression)
                return true;
        }
        return false;
    }
    
    /**
     * Formats that are not listed return null. isCompressionAllowed then accepts only NONE, for
     * example for 32 bpp BGRA.
     */
    private static ImageCompression[] compressionsFor(PixelFormat pixelFormat) {
        switch (pixelFormat) {
            case PIXEL_1BPP_INDEXED:
                return indexedCompressions;
            case PIXEL_16BPP_GRAYSCALE:
                return rgbCompressions;
            case PIXEL_48BPP_BGR:
                return jpxOnlyCompressions;
            case PIXEL_24BPP_BGR:
                return cmykCompressions;
            case PIXEL_32BPP_CMYK:
                return jpxCompressions;
            case PIXEL_8BPP_GRAYSCALE:
                return lossyRgbCompressions;
            case PIXEL_8BPP_INDEXED:
                return grayDctCompressions;
            case PIXEL_4BPP_INDEXED:
                return dctCompressions;
        }
        return null;
    }
    
    private static boolean isCompressionAllowed(AtalaImage image, ImageCompression compression) {
        return isCompressionAllowed(image.getPixelFormat(), compression);
    }
    
    private static boolean isCompressionAllowed(PixelFormat pf, ImageCompression compression) {
        // no compression is always OK
        if (compression == ImageCompression.NONE)
            return true;
        ImageCompression[] compressions = compressionsFor(pf);
        if (compressions == null)
            return false;
        return containsCompression(compressions, compression);
    }

    /**
     * Maps a colour space and bit depth to a pixel format whose allow-list applies. DeviceGray at
     * 1 bit uses the 1 bpp indexed list, and DeviceRGB at 16 bits allows only JPX. Unlisted pairs,
     * such as CMYK at 16 bits or Indexed at 2 bits, return false.
     */
    private static boolean isCompressionAllowed(ColorSpaceName colorSpace, int bitsPerComponent, ImageCompression compression) {
        // no compression is always OK
        if (compression == ImageCompression.NONE)
            return true;
        switch (colorSpace) {
            case INDEXED:
                switch (bitsPerComponent) {
                    case 1:
                        return isCompressionAllowed(PixelFormat.PIXEL_1BPP_INDEXED, compression);
                    case 4:
                        return isCompressionAllowed(PixelFormat.PIXEL_4BPP_INDEXED, compression);
                    case 8:
                        return isCompressionAllowed(PixelFormat.PIXEL_8BPP_INDEXED, compression);
                }
                break;
            case DEVICE_GRAY:
                switch (bitsPerComponent) {
                    case 1:
                        return isCompressionAllowed(PixelFormat.PIXEL_1BPP_INDEXED, compression);
                    case 8:
                        return isCompressionAllowed(PixelFormat.PIXEL_8BPP_GRAYSCALE, compression);
                    case 16:
                        return isCompressionAllowed(PixelFormat.PIXEL_16BPP_GRAYSCALE, compression);
                }
                break;
            case DEVICE_CMYK:
                if (bitsPerComponent == 8)
                    return isCompressionAllowed(PixelFormat.PIXEL_32BPP_CMYK, compression);
                break;
            case DEVICE_RGB:
                if (bitsPerComponent == 8)
                    return isCompressionAllowed(PixelFormat.PIXEL_24BPP_BGR, compression);
                if (bitsPerComponent == 16)
                    return isCompressionAllowed(PixelFormat.PIXEL_48BPP_BGR, compression);
                break;
        }
        return false;
    }
    
    public static ImageCompression getBestCompression(AtalaImage image) {
        return getBestCompression(image.getPixelFormat());
    }
    
    /**
     * With both availability flags false, 1 bpp indexed gets CCITT_GROUP_4 and 24 bpp BGR gets
     * FLATE. Formats that are not listed throw NotSupportedException.
     */
    public static ImageCompression getBestCompression(PixelFormat pixelFormat) {
        switch (pixelFormat) {
            case PIXEL_1BPP_INDEXED:
                if (jbig2Available)
                    return ImageCompression.JBIG2;
                return ImageCompression.CCITT_GROUP_4;
            case PIXEL_16BPP_GRAYSCALE:
            case PIXEL_8BPP_INDEXED:
            case PIXEL_4BPP_INDEXED:
                return ImageCompression.FLATE;
            case PIXEL_24BPP_BGR:
                if (jpxAvailable)
                    return ImageCompression.JPX;
                return ImageCompression.FLATE;
            case PIXEL_32BPP_CMYK:
            case PIXEL_8BPP_GRAYSCALE:
                return ImageCompression.DCT;
        }
        throw new NotSupportedException(messages[15]);
    }
 
    /**
     * Detaches the image and disposes of it. Afterwards, an instance without stream data has no
     * samples left to write.
     */
    protected void releaseResources() {
        AtalaImage img = releaseImage();
        if (img != null)
            img.dispose();
    }

    /**
     * Passes ownership to the caller, who must then dispose of the image. A second call returns
     * null.
     */
    public AtalaImage releaseImage() {
        if (image == null)
            return null;
        AtalaImage result = image;
        image = null;
        return result;
    }
    
    /**
     * Runs after the allow-list checks, and the replacement is not checked again. For example, 24
     * bpp BGR requested with JPX ends as DCT, and JBIG2 ends as CCITT_GROUP_4.
     */
    private void adjustCompression() {
        if (compression == ImageCompression.JBIG2) {
            if (!jbig2Available)
                compression = ImageCompression.CCITT_GROUP_4;
        }
        else if (compression == ImageCompression.JPX) {
            if (!jpxAvailable)
                compression = ImageCompression.DCT;
            return;
        }
    }
}
