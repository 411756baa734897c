/*
 * Connects AtalaImage to PDF generation. For each pixel format it reports which PDF image codecs
 * can be used, describes the image's size and color space, and writes the pixel data into stored
 * streams. The static helpers build a document with this compressor registered, and add an image,
 * with its optional color profile, as resources. compress first honors JPX for three formats, then
 * dispatches on pixel format to a per-format method. That method picks a stream writer by codec
 * and pushes the pixels through writeStreamRaw. Formats with alpha produce a second stream from
 * split channels. The 48- and 64-bit formats are converted down before encoding.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.ImageEncoder;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.imaging.imageprocessing.channels.InvertCommand;
import com.ixleza.internals.reflection.PropertyAccessor;
import com.ixleza.internals.reflection.SafeCast;
import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageHandlingSkill;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfDctImageCodecDetails;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpace;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpaceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompressor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageInformation;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfJpxImageCodecDetails;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStreamProvider;
import com.ixleza.pdfdoc.generating.shapes.PdfImageShape;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.MLOutputStreamWrapper;
import com.ixleza.pdfdoc.midlevel.MLPixelSource;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStream;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamCCITT;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamDCT;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamFlate;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamNone;
import com.ixleza.pdfdoc.midlevel.NameResolver;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

/**
 * Holds two optional encoders that are fixed at construction. A null jpxEncoder removes JPX from
 * what canCompress offers, and a null bilevelEncoder removes JBIG2. Every other codec is produced
 * through this package's own push-write streams.
 */
public class AtalaImageCompressor implements PdfImageCompressor
{

	/**
	 * Neither encoder is supplied, so documents built this way are never offered JPX or JBIG2 by
	 * this compressor.
	 */
	public static PdfGeneratedDocument createDocument()
	{
		return createDocumentWith(null, null);
	}

	private static PdfGeneratedDocument createDocumentWith(
		ImageEncoder jpxEncoder, ImageEncoder bilevelEncoder)
	{
		PdfGeneratedDocument doc = new PdfGeneratedDocument();
		// Inserting at indexes 0 and 1 places both compressors at the head of the list, ahead of
		// any the document already holds, with this class before the JPEG stream compressor.
		doc.getResources().getImages().getCompressors().add(0, new AtalaImageCompressor(jpxEncoder, bilevelEncoder));
		doc.getResources().getImages().getCompressors().add(1, new AtalaJpegStreamCompressor());
		return doc;
	}

	/**
	 * Returns a two-slot array: slot 0 is the image resource name, and slot 1 is the color-space
	 * resource name, or null when the image carries no color profile. The profile is registered
	 * first so that its name can be passed to fromImage along with the image.
	 */
	public static String[] addImageResource(GlobalResources resources, AtalaImage image)
	{
		String[] result = new String[2];

		//ClrProfile
		try
		{
			if (null != image.getColorProfile())
			{
				byte[] colorProfile = image.getColorProfile().getProfileBytes();
				String csResourceName = resources.getColorSpaces().addFromBytes(colorProfile);
				result[1] = csResourceName;
			}
		}
		catch (PdfException ex)
		{
			throw ex;
		}

		//AddImage
		result[0] = resources.getImages().add(resources.getImages().fromImage(image, result[1]));
		return result;
	}

	public static PdfImageShape createImageShape(GlobalResources resources, AtalaImage image)
	{
		// Places the shape at the origin (0, 0).
		return createImageShapeAt(resources, image, 0.0, 0.0);
	}

	/**
	 * Each call registers the image through addImageResource and then sizes the shape with
	 * imageSize. Only the image name from slot 0 is used; the color-space name stays attached to
	 * the image resource.
	 */
	public static PdfImageShape createImageShapeAt(GlobalResources resources, AtalaImage image, double x, double y)
	{
		String[] resourceNames = addImageResource(resources, image);
		PdfImageShape imgShape = new PdfImageShape(resourceNames[0], imageSize(image));
		imgShape.setLocation(new PdfPoint(x, y));
		return imgShape;
	}

	public AtalaImageCompressor()
	{
		// Chains with two nulls, so neither optional codec is available.
		this(null, null);
	}

	/**
	 * Both encoders are validated before either field is assigned. A rejected encoder therefore
	 * throws before the object can be used. Null passes validation and simply disables the
	 * matching codec.
	 */
	public AtalaImageCompressor(ImageEncoder jpxEncoder, ImageEncoder bilevelEncoder)
	{
		validateJpxEncoder(jpxEncoder);
		validateBilevelEncoder(bilevelEncoder);
		this.jpxEncoder = jpxEncoder;
		this.bilevelEncoder = bilevelEncoder;
	}

	/**
	 * Null is accepted. Otherwise the runtime class name must equal one stored name exactly, so a
	 * subclass of the expected encoder is rejected as well.
	 */
	private static void validateJpxEncoder(ImageEncoder jpxEncoder)
	{
		if (jpxEncoder == null)
		{
			return;
		}
		String imageEncoderClassname = jpxEncoder.getClass().getName();
		if (!imageEncoderClassname.equals(strings[17]))
		{
			throw new PdfException(strings[16]);
		}
	}

	/**
	 * Same rule as validateJpxEncoder, checked against a different stored class name and failing
	 * with a different message.
	 */
	private static void validateBilevelEncoder(ImageEncoder bilevelEncoder)
	{
		if (null == bilevelEncoder)
		{
			return;
		}
		String imageEncoderClassname = bilevelEncoder.getClass().getName();
		if (!imageEncoderClassname.equals(strings[28]))
		{
			throw new PdfException(strings[27]);
		}

	}

	/**
	 * Returns null when the object is not an AtalaImage. For an AtalaImage, only three skills have
	 * a branch; any other skill value reaches the IllegalArgumentException. A null skill fails
	 * inside the switch with a NullPointerException, as Java requires for a switch on an enum.
	 */
	public List<PdfImageCodec> canCompress(Object image, ImageHandlingSkill forSkill)
	{
		AtalaImage atalaImage = (AtalaImage) SafeCast.as(image, AtalaImage.class);
		if (null == atalaImage)
		{
			return null;
		}
		switch (forSkill)
		{
			case BilevelCompression:
				return codecsFor(atalaImage);
			case Splitting:
				return noCodecs(atalaImage);
			case ColorSpaceConversion:
				return colorCodecs(atalaImage);
		}
		throw new IllegalArgumentException(strings[39]);
	}

	/**
	 * The lists depend only on pixel format and on which encoders are set. JPX is listed only for
	 * 24-bit BGR, 8-bit gray and 16-bit gray when jpxEncoder is present. JBIG2 is listed only for
	 * 1-bit images when bilevelEncoder is present. NONE ends every list. Formats with no case
	 * here, such as the 48- and 64-bit ones, get null.
	 */
	private List<PdfImageCodec> codecsFor(AtalaImage image)
	{
		switch (image.getPixelFormat())
		{
            case PIXEL_1BPP_INDEXED:
                if (null == bilevelEncoder)
                {
                    return Arrays.asList(PdfImageCodec.CCITT_GROUP_4, PdfImageCodec.FLATE, PdfImageCodec.NONE);
                }
                return Arrays.asList(PdfImageCodec.JBIG2, PdfImageCodec.CCITT_GROUP_4, PdfImageCodec.FLATE, PdfImageCodec.NONE);

            case PIXEL_24BPP_BGR:
            case PIXEL_8BPP_GRAYSCALE:
                if (null == jpxEncoder)
                {
                    return Arrays.asList(PdfImageCodec.DCT, PdfImageCodec.FLATE, PdfImageCodec.NONE);
                }
                return Arrays.asList(PdfImageCodec.JPX, PdfImageCodec.DCT, PdfImageCodec.FLATE, PdfImageCodec.NONE);

            case PIXEL_16BPP_GRAYSCALE_ALPHA:
            case PIXEL_32BPP_BGR:
            case PIXEL_32BPP_BGRA:
                return Arrays.asList(PdfImageCodec.DCT, PdfImageCodec.FLATE, PdfImageCodec.NONE);

            case PIXEL_32BPP_CMYK:
            case PIXEL_8BPP_INDEXED:
            case PIXEL_4BPP_INDEXED:
                return Arrays.asList(PdfImageCodec.FLATE, PdfImageCodec.NONE);

            case PIXEL_16BPP_GRAYSCALE:
                if (null == jpxEncoder)
                {
                    return Arrays.asList(PdfImageCodec.FLATE, PdfImageCodec.NONE);
                }
                return Arrays.asList(PdfImageCodec.JPX, PdfImageCodec.FLATE, PdfImageCodec.NONE);

            default:
            	return null;
        }
	}

	/**
	 * Always null, so this compressor never claims the Splitting skill.
	 */
	private List<PdfImageCodec> noCodecs(AtalaImage image)
	{
		return null;
	}

	/**
	 * Only the 48- and 64-bit formats are listed. compress converts them to 24- or 32-bit before
	 * encoding, which is why DCT is on offer here but JPX is not.
	 */
	private List<PdfImageCodec> colorCodecs(AtalaImage image)
	{
		switch (image.getPixelFormat())
		{
            case PIXEL_48BPP_BGR:
            case PIXEL_64BPP_BGRA:
                return Arrays.asList(PdfImageCodec.DCT, PdfImageCodec.FLATE, PdfImageCodec.NONE);
            default:
                return null;
		}
	}

	/**
	 * The channel and bit counts describe the data that compress writes, not how the image is
	 * stored. For example, 32BPP_BGRA reports 3 channels of 8 bits because alpha goes to a second
	 * stream. Compression is always left null here. Palettes are converted only for the indexed 8-
	 * and 4-bit formats. Any format without a case throws with its name appended.
	 */
	public PdfImageInformation getImageInformation(Object image, String profileResourceName)
	{
		AtalaImage srcImage = (AtalaImage) SafeCast.as(image, AtalaImage.class);
		if (image == null)
			throw new PdfException(strings[35]);
		switch (srcImage.getPixelFormat()) {
        // No palette is passed for 1-bit images. The bilevel writers instead detect an inverted
        // palette with isInvertedBilevel when they write.
        case PIXEL_1BPP_INDEXED:	/*	assume bi-level */
            return new PdfImageInformation(srcImage.getWidth(), srcImage.getHeight(),
                    1 /*channels per pixel*/, 1 /*bits per component*/,
                    null, /*compression*/
                    new PdfImageColorSpaceInfo(PdfImageColorSpace.GRAY, profileResourceName));
        case PIXEL_24BPP_BGR:
        case PIXEL_32BPP_BGR:
        case PIXEL_32BPP_BGRA:
        // The 48- and 64-bit formats report 8 bits per component because compressRgb48 and
        // compressRgb64 convert them to 24- and 32-bit first.
        case PIXEL_48BPP_BGR:
        case PIXEL_64BPP_BGRA:
            return new PdfImageInformation(srcImage.getWidth(), srcImage.getHeight(),
                    3 /*channels per pixel*/, 8 /*bits per component*/,
                    null, /*compression*/
                    new PdfImageColorSpaceInfo(PdfImageColorSpace.RGB, profileResourceName));
        case PIXEL_8BPP_GRAYSCALE:
        // Only the gray channel is described; compressGrayAlphaCodec writes the second channel to
        // a separate stream.
        case PIXEL_16BPP_GRAYSCALE_ALPHA:
            return new PdfImageInformation(srcImage.getWidth(), srcImage.getHeight(),
                    1 /*channels per pixel*/, 8 /*bits per component*/,
                    null, /*compression*/
                    new PdfImageColorSpaceInfo(PdfImageColorSpace.GRAY, profileResourceName));
        case PIXEL_32BPP_CMYK:
            return new PdfImageInformation(srcImage.getWidth(), srcImage.getHeight(),
                    4 /*channels per pixel*/, 8 /*bits per component*/,
                    null, /*compression*/
                    new PdfImageColorSpaceInfo(PdfImageColorSpace.CMYK, profileResourceName));
        case PIXEL_8BPP_INDEXED:
            return new PdfImageInformation(srcImage.getWidth(), srcImage.getHeight(),
                    1 /*channels per pixel*/, 8 /*bits per component*/,
                    null, /*compression*/
                    new PdfImageColorSpaceInfo(PdfImageColorSpace.PALETTED, profileResourceName, toPdfPalette(srcImage.getPalette())));
        case PIXEL_4BPP_INDEXED:
            return new PdfImageInformation(srcImage.getWidth(), srcImage.getHeight(),
                    1 /*channels per pixel*/, 4 /*bits per component*/,
                    null, /*compression*/
                    new PdfImageColorSpaceInfo(PdfImageColorSpace.PALETTED, profileResourceName, toPdfPalette(srcImage.getPalette())));
        case PIXEL_16BPP_GRAYSCALE:
            return new PdfImageInformation(srcImage.getWidth(), srcImage.getHeight(),
                    1 /*channels per pixel*/, 16 /*bits per component*/,
                    null, /*compression*/
                    new PdfImageColorSpaceInfo(PdfImageColorSpace.GRAY, profileResourceName));
        default:
            throw new PdfException(strings[34] + srcImage.getPixelFormat().toString());
		}
	}

	/**
	 * A JPX request is honored only for 24-bit BGR, 8-bit gray and 16-bit gray. For any other
	 * format the request falls through to the per-format methods. None of them has a JPX case, so
	 * it ends in a PdfException naming the codec. The same happens for 48-bit, because
	 * compressRgbCodec has no JPX case either.
	 */
	public PdfCompressedImageStreamProvider compress(Object image, StoredStreamProvider provider, PdfImageCompression compression)
	{
		AtalaImage srcImage = (AtalaImage) SafeCast.as(image, AtalaImage.class);
		if (srcImage == null)
			throw new PdfException(strings[37]);
		if (compression.getCodec() == PdfImageCodec.JPX)
		{
			switch (srcImage.getPixelFormat())
			{
                case PIXEL_24BPP_BGR:
                case PIXEL_8BPP_GRAYSCALE:
                case PIXEL_16BPP_GRAYSCALE:
                    return compressJpx(srcImage, provider, compression);
                default:
                    break;
			}
		}
		switch (srcImage.getPixelFormat())
		{
            case PIXEL_1BPP_INDEXED:
                return compressBilevelCodec(srcImage, provider, compression);
            case PIXEL_24BPP_BGR:
                return compressRgbCodec(srcImage, provider, compression);
            case PIXEL_8BPP_GRAYSCALE:
                return compressGrayCodec(srcImage, provider, compression);
            case PIXEL_16BPP_GRAYSCALE_ALPHA:
                return compressGrayAlphaCodec(srcImage, provider, compression);
            case PIXEL_32BPP_BGR:
                return compressBgr32Codec(srcImage, provider, compression);
            case PIXEL_32BPP_BGRA:
                return compressRgbaCodec(srcImage, provider, compression);
            case PIXEL_32BPP_CMYK:
                return compressCmykCodec(srcImage, provider, compression);
            case PIXEL_8BPP_INDEXED:
                return compressIndexed8Codec(srcImage, provider, compression);
            case PIXEL_4BPP_INDEXED:
                return compressIndexed4Codec(srcImage, provider, compression);
            case PIXEL_16BPP_GRAYSCALE:
                return compressGray16Codec(srcImage, provider, compression);
            case PIXEL_48BPP_BGR:
                return compressRgb48(srcImage, provider, compression);
            case PIXEL_64BPP_BGRA:
                return compressRgb64(srcImage, provider, compression);
            default:
                break;
		}
		throw new PdfException(strings[36] + srcImage.getPixelFormat().toString());
	}

	/**
	 * The encoder instance is shared across calls. Its boolean, quality and enum properties are
	 * therefore set on every call before save, so nothing left over from an earlier image applies.
	 * The details must be PdfJpxImageCodecDetails, or the cast fails. The stream is released in
	 * finally, whether or not saving succeeds.
	 */
	private PdfCompressedImageStreamProvider compressJpx(AtalaImage srcImage,
			StoredStreamProvider provider, PdfImageCompression compression)
	{
		StoredStream ms = provider.makeStream();
		try
		{
			ImageOutputStream writeStream = ms.acquire();
			setBooleanProperty(jpxEncoder, true);
			setDoubleProperty(jpxEncoder, ((PdfJpxImageCodecDetails) compression.getDetails()).getQuality());
			setEnumProperty(jpxEncoder, strings[31]);
			jpxEncoder.save(writeStream, srcImage, null);
		}
		catch (IOException ex)
		{
			PdfExceptions.exception(strings[32], ex);
		}
		finally
		{
			ms.release();
		}
		return new PdfCompressedImageStreamProvider(ms, null);
	}

	/**
	 * Like the other per-format methods, this makes its stream up front and then selects a writer
	 * by codec. A codec without a case throws with the codec name appended. Indexed 4-bit supports
	 * only NONE and FLATE, matching codecsFor.
	 */
	private PdfCompressedImageStreamProvider compressIndexed4Codec(AtalaImage srcImage, StoredStreamProvider provider, PdfImageCompression compression)
	{
		StoredStream ms = provider.makeStream();
		switch (compression.getCodec())
		{
		case NONE:
			return compressRawIndexed4Stream(srcImage, ms, compression);
		case FLATE:
			return compressFlateIndexed4Stream(srcImage, ms, compression);
		default:
			break;
		}
		throw new PdfException(strings[15] + compression.getCodec());
	}

	/**
	 * Indexed 8-bit supports the same two codecs as indexed 4-bit. Both use the AS_IS layout, so
	 * palette indexes are written unchanged.
	 */
	private PdfCompressedImageStreamProvider compressIndexed8Codec(AtalaImage srcImage, StoredStreamProvider provider, PdfImageCompression compression)
	{
		StoredStream ms = provider.makeStream();
		switch (compression.getCodec())
		{
		case NONE:
			return compressRawIndexed8Stream(srcImage, ms, compression);
		case FLATE:
			return compressFlateIndexed8Stream(srcImage, ms, compression);
		default:
			break;
		}
		throw new PdfException(strings[18] + compression.getCodec());
	}

	/**
	 * The only branch with four codecs. JBIG2 relies on bilevelEncoder, which canCompress lists
	 * only when that encoder is set.
	 */
	private PdfCompressedImageStreamProvider compressBilevelCodec(AtalaImage srcImage, StoredStreamProvider provider, PdfImageCompression compression)
	{
		StoredStream ms = provider.makeStream();
		switch (compression.getCodec())
		{
		case NONE:
			return compressRawBilevelStream(srcImage, ms, compression);
		case FLATE:
			return compressFlateBilevelStream(srcImage, ms, compression);
		case JBIG2:
			return compressJbig2Stream(srcImage, ms, compression);
		case CCITT_GROUP_4:
			return compressCcittStream(srcImage, ms, compression);
		default:
			break;
		}
		throw new PdfException(strings[30] + compression.getCodec());
	}

	/**
	 * Unlike the other bilevel writers, this one changes the caller's image. An inverted image is
	 * inverted in place, encoded, and inverted back in finally, so it ends as it started even when
	 * encoding fails. Each of the two encoder settings is applied through reflection. The method
	 * loads the setting's type by name, asks NameResolver for the setter name on this encoder
	 * class, looks up the matching enum constant by its toString, and invokes the setter. Each
	 * reflection failure becomes a PdfException that carries the cause's message.
	 */
	private PdfCompressedImageStreamProvider compressJbig2Stream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		InvertCommand invertCommand = new InvertCommand();
		boolean inverted = isInvertedBilevel(srcImage);
		// an inverted bilevel image is flipped for the encoder and flipped back afterwards
		if (inverted)
		{
			invertCommand.apply(srcImage);
		}
		try
		{
			ImageOutputStream outputStream = ms.acquire();
			Class<?> firstSettingType = Class.forName(strings[11]);
			Class<?> encoderType = bilevelEncoder.getClass();
			Class<?>[] firstParameterTypes = new Class<?>[] {firstSettingType};
			Method firstSetter = encoderType.getMethod(NameResolver.resolveMethodName(strings[3], encoderType, firstParameterTypes), firstParameterTypes);
			Object firstSetting = findEnumConstant(firstSettingType, strings[5]);
			firstSetter.invoke(bilevelEncoder, firstSetting);
			Class<?> secondSettingType = Class.forName(strings[9]);
			Class<?> secondEncoderType = bilevelEncoder.getClass();
			Class<?>[] secondParameterTypes = new Class<?>[] {secondSettingType};
			Method secondSetter = secondEncoderType.getMethod(NameResolver.resolveMethodName(strings[8], secondEncoderType, secondParameterTypes), secondParameterTypes);
			Object secondSetting = findEnumConstant(secondSettingType, strings[7]);
			secondSetter.invoke(bilevelEncoder, secondSetting);
			bilevelEncoder.save(outputStream, srcImage, null);
		}
		catch (IOException ioEx)
		{
			PdfExceptions.exception(ioEx);
		}
		catch (NoSuchMethodException ex)
		{
			throw new PdfException(strings[10] + ex.getMessage());
		}
		catch (ClassNotFoundException ex)
		{
			throw new PdfException(strings[4] + ex.getMessage());
		}
		catch (InvocationTargetException ex)
		{
			throw new PdfException(strings[6] + ex.getMessage());
		}
		catch (IllegalAccessException ex)
		{
			throw new PdfException(strings[12] + ex.getMessage());
		}
		finally
		{
			ms.release();
			// The stream is released before the image is restored, so restoring the pixels never
			// touches the stream's lifetime.
			if (inverted)
			{
				invertCommand.apply(srcImage);
			}
		}
		return new PdfCompressedImageStreamProvider(ms, null);
	}

	/**
	 * The CCITT writer needs the width and height set before any pixels are pushed. The inverted
	 * flag goes to PixelSource, rather than the image being changed as the JBIG2 path does.
	 */
	private PdfCompressedImageStreamProvider compressCcittStream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		MLPushWriteStreamCCITT streamWriter = new MLPushWriteStreamCCITT();
		streamWriter.setHeight(srcImage.getHeight());
		streamWriter.setWidth(srcImage.getWidth());
		boolean inverted = isInvertedBilevel(srcImage);
		PixelSource pixelSource = new PixelSource(srcImage, inverted, PixelLayout.AS_IS);
		return writeStream(ms, streamWriter, pixelSource);

	}

	/**
	 * Raw and Flate bilevel output follow the same pattern as CCITT: the inverted flag goes to the
	 * pixel source, and no dimensions are set on the writer.
	 */
	private PdfCompressedImageStreamProvider compressRawBilevelStream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		MLPushWriteStream streamWriter = new MLPushWriteStreamNone();
		boolean inverted = isInvertedBilevel(srcImage);
		PixelSource pixelSource = new PixelSource(srcImage, inverted, PixelLayout.AS_IS);
		return writeStream(ms, streamWriter, pixelSource);
	}

	private PdfCompressedImageStreamProvider compressFlateBilevelStream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		MLPushWriteStream streamWriter = new MLPushWriteStreamFlate();
		boolean inverted = isInvertedBilevel(srcImage);
		PixelSource pixelSource = new PixelSource(srcImage, inverted, PixelLayout.AS_IS);
		return writeStream(ms, streamWriter, pixelSource);
	}

	/**
	 * Returns false for any format other than 1-bit, and for a missing palette. Example: entry 0
	 * white (255,255,255) gives luminance 255 and entry 1 black gives 0, so 255 > 0 and the image
	 * counts as inverted.
	 */
	private static boolean isInvertedBilevel(AtalaImage srcImage)
	{
		if (srcImage.getPixelFormat() != PixelFormat.PIXEL_1BPP_INDEXED)
		{
			return false;
		}
		// the palette counts as inverted when entry 0 is brighter than entry 1
		Palette map = srcImage.getPalette();
		if (map == null)
		{
			return false;
		}
		Color col0 = map.getEntry(0);
		Color col1 = map.getEntry(1);
		return luminance(col0) > luminance(col1);
	}

	/**
	 * The weights sum to 306 + 601 + 117 = 1024, so shifting right by 10 divides by 1024 and keeps
	 * the result in 0–255. For example, pure red (255,0,0) gives 78030 >> 10 = 76. The largest
	 * sum, 255 × 1024 = 261120, fits easily in an int.
	 */
	private static int luminance(Color col)
	{
		// use PAL/NTSC encoding
		return (306 * col.getR() + 601 * col.getG() + 117 * col.getB()) >> 10; // Y
	}

	/**
	 * Wraps a single finished stream with a null second stream; this is the form every one-stream
	 * codec returns.
	 */
	private PdfCompressedImageStreamProvider writeStream(StoredStream ms, MLPushWriteStream streamWriter, MLPixelSource pixelSource)
	{
		writeStreamRaw(ms, streamWriter, pixelSource);
		return new PdfCompressedImageStreamProvider(ms, null);
	}

	/**
	 * The writer is pointed at the acquired stream through MLOutputStreamWrapper before copyTo
	 * pushes the pixels. It must be pointed there first, or the copy would have no target. The
	 * stream is released in finally. The method returns the same StoredStream so that the split
	 * and alpha paths can pair two streams themselves.
	 */
	private StoredStream writeStreamRaw(StoredStream ms, MLPushWriteStream streamWriter, MLPixelSource pixelSource)
	{
		try
		{
			ImageOutputStream writeStream = ms.acquire();
			streamWriter.wrap(new MLOutputStreamWrapper(writeStream));
			pixelSource.copyTo(streamWriter, 1024);
		}
		catch (IOException ioEx)
		{
			PdfExceptions.exception(ioEx);
		}
		finally
		{
			ms.release();
		}
		return ms;
	}

	/**
	 * CMYK supports only NONE and FLATE, both using the CMYK pixel layout.
	 */
	private PdfCompressedImageStreamProvider compressCmykCodec(AtalaImage srcImage, StoredStreamProvider provider, PdfImageCompression compression)
	{
		StoredStream ms = provider.makeStream();
		switch (compression.getCodec())
		{
		case NONE:
			return compressRawCmykStream(srcImage, ms, compression);
		case FLATE:
			return compressFlateCmykStream(srcImage, ms, compression);
		default:
			break;
		}
		throw new PdfException(strings[14] + compression.getCodec().toString());
	}

	/**
	 * 16-bit gray supports NONE and FLATE here; JPX for this format is handled earlier, in
	 * compress.
	 */
	private PdfCompressedImageStreamProvider compressGray16Codec(AtalaImage srcImage, StoredStreamProvider provider, PdfImageCompression compression)
	{
		StoredStream ms = provider.makeStream();
		switch (compression.getCodec())
		{
		case NONE:
			return compressRawGray16Stream(srcImage, ms, compression);
		case FLATE:
			return compressFlateGray16Stream(srcImage, ms, compression);
		default:
			break;
		}
		throw new PdfException(strings[24] + compression.getCodec().toString());
	}

	/**
	 * 8-bit gray is the only single-channel format offered DCT. Its writers use the AS_IS layout.
	 */
	private PdfCompressedImageStreamProvider compressGrayCodec(AtalaImage srcImage, StoredStreamProvider provider, PdfImageCompression compression)
	{
		StoredStream ms = provider.makeStream();
		switch (compression.getCodec())
		{
		case NONE:
			return compressRawGrayStream(srcImage, ms, compression);
		case FLATE:
			return compressFlateGrayStream(srcImage, ms, compression);
		case DCT:
			return compressDctGrayStream(srcImage, ms, compression);
		default:
			break;
		}
		throw new PdfException(strings[13] + compression.getCodec().toString());
	}

	/**
	 * 32-bit BGR reuses the RGB layout. getImageInformation reports 3 channels for it, so the
	 * writer output is expected to be 3 components per pixel.
	 */
	private PdfCompressedImageStreamProvider compressBgr32Codec(AtalaImage srcImage, StoredStreamProvider provider, PdfImageCompression compression)
	{
		StoredStream ms = provider.makeStream();
		switch (compression.getCodec())
		{
		case NONE:
			return compressRawBgr32Stream(srcImage, ms, compression);
		case FLATE:
			return compressFlateBgr32Stream(srcImage, ms, compression);
		case DCT:
			return compressDctBgr32Stream(srcImage, ms, compression);
		default:
			break;
		}
		throw new PdfException(strings[19] + compression.getCodec().toString());
	}

	/**
	 * 24-bit BGR dispatch; compressRgb48 also lands here after converting to 24-bit.
	 */
	private PdfCompressedImageStreamProvider compressRgbCodec(AtalaImage srcImage, StoredStreamProvider provider, PdfImageCompression compression)
	{
		StoredStream ms = provider.makeStream();
		switch (compression.getCodec())
		{
		case NONE:
			return compressRawRgbStream(srcImage, ms, compression);
		case FLATE:
			return compressFlateRgbStream(srcImage, ms, compression);
		case DCT:
			return compressDctRgbStream(srcImage, ms, compression);
		default:
			break;
		}
		throw new PdfException(strings[20] + compression.getCodec().toString());
	}

	/**
	 * The DCT writer needs the channel count, height, width and quality before pixels arrive, so
	 * all four are set before writeStream. The details must be PdfDctImageCodecDetails.
	 */
	private PdfCompressedImageStreamProvider compressDctGrayStream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		MLPushWriteStreamDCT streamWriter = new MLPushWriteStreamDCT();
		streamWriter.setChannelsPerPixel(1);
		streamWriter.setHeight(srcImage.getHeight());
		streamWriter.setWidth(srcImage.getWidth());
		streamWriter.setQuality(((PdfDctImageCodecDetails) compression.getDetails()).getQuality());
		boolean inverted = false;
		PixelSource source = new PixelSource(srcImage, inverted, PixelLayout.AS_IS);
		return writeStream(ms, streamWriter, source);
	}

	private PdfCompressedImageStreamProvider compressFlateGrayStream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		boolean inverted = false;
		MLPushWriteStream streamWriter = new MLPushWriteStreamFlate();
		MLPixelSource pixelSource = new PixelSource(srcImage, inverted, PixelLayout.AS_IS);
		return writeStream(ms, streamWriter, pixelSource);
	}

	private PdfCompressedImageStreamProvider compressRawGrayStream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		boolean inverted = false;
		MLPushWriteStream streamWriter = new MLPushWriteStreamNone();
		MLPixelSource pixelSource = new PixelSource(srcImage, inverted, PixelLayout.AS_IS);
		return writeStream(ms, streamWriter, pixelSource);
	}

	private PdfCompressedImageStreamProvider compressFlateIndexed8Stream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		boolean inverted = false;
		MLPushWriteStream streamWriter = new MLPushWriteStreamFlate();
		MLPixelSource pixelSource = new PixelSource(srcImage, inverted, PixelLayout.AS_IS);
		return writeStream(ms, streamWriter, pixelSource);
	}

	private PdfCompressedImageStreamProvider compressRawIndexed8Stream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		boolean inverted = false;
		MLPushWriteStream streamWriter = new MLPushWriteStreamNone();
		MLPixelSource pixelSource = new PixelSource(srcImage, inverted, PixelLayout.AS_IS);
		return writeStream(ms, streamWriter, pixelSource);
	}

	private PdfCompressedImageStreamProvider compressFlateIndexed4Stream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		boolean inverted = false;
		MLPushWriteStream streamWriter = new MLPushWriteStreamFlate();
		MLPixelSource pixelSource = new PixelSource(srcImage, inverted, PixelLayout.AS_IS);
		return writeStream(ms, streamWriter, pixelSource);
	}

	private PdfCompressedImageStreamProvider compressRawIndexed4Stream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		boolean inverted = false;
		MLPushWriteStream streamWriter = new MLPushWriteStreamNone();
		MLPixelSource pixelSource = new PixelSource(srcImage, inverted, PixelLayout.AS_IS);
		return writeStream(ms, streamWriter, pixelSource);
	}

	/**
	 * 16-bit gray uses the SWAP_16 layout, unlike the AS_IS layout used for 8-bit gray.
	 */
	private PdfCompressedImageStreamProvider compressFlateGray16Stream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		boolean inverted = false;
		MLPushWriteStream streamWriter = new MLPushWriteStreamFlate();
		MLPixelSource pixelSource = new PixelSource(srcImage, inverted, PixelLayout.SWAP_16);
		return writeStream(ms, streamWriter, pixelSource);
	}

	private PdfCompressedImageStreamProvider compressRawGray16Stream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		boolean inverted = false;
		MLPushWriteStream streamWriter = new MLPushWriteStreamNone();
		MLPixelSource pixelSource = new PixelSource(srcImage, inverted, PixelLayout.SWAP_16);
		return writeStream(ms, streamWriter, pixelSource);
	}

	private PdfCompressedImageStreamProvider compressFlateCmykStream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		boolean inverted = false;
		MLPushWriteStream streamWriter = new MLPushWriteStreamFlate();
		// CMYK uses its own layout in both the raw and Flate variants.
		MLPixelSource pixelSource = new PixelSource(srcImage, inverted, PixelLayout.CMYK);
		return writeStream(ms, streamWriter, pixelSource);
	}

	private PdfCompressedImageStreamProvider compressRawCmykStream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		boolean inverted = false;
		MLPushWriteStream streamWriter = new MLPushWriteStreamNone();
		MLPixelSource pixelSource = new PixelSource(srcImage, inverted, PixelLayout.CMYK);
		return writeStream(ms, streamWriter, pixelSource);
	}

	/**
	 * Declares 3 channels to match the RGB layout and the 3-channel color space that
	 * getImageInformation reports for 24-bit BGR.
	 */
	private PdfCompressedImageStreamProvider compressDctRgbStream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		MLPushWriteStreamDCT streamWriter = new MLPushWriteStreamDCT();
		streamWriter.setChannelsPerPixel(3);
		streamWriter.setHeight(srcImage.getHeight());
		streamWriter.setWidth(srcImage.getWidth());
		streamWriter.setQuality(((PdfDctImageCodecDetails) compression.getDetails()).getQuality());
		boolean inverted = false;
		PixelSource source = new PixelSource(srcImage, inverted, PixelLayout.RGB);
		return writeStream(ms, streamWriter, source);
	}

	/**
	 * This variant and the other StoredStream-returning ones skip the provider wrap. The alpha and
	 * split paths use them to build a color stream and a mask stream, then combine both into one
	 * provider.
	 */
	private StoredStream flateRgbStream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		boolean inverted = false;
		MLPushWriteStream streamWriter = new MLPushWriteStreamFlate();
		MLPixelSource pixelSource = new PixelSource(srcImage, inverted, PixelLayout.RGB);
		return writeStreamRaw(ms, streamWriter, pixelSource);
	}

	private PdfCompressedImageStreamProvider compressFlateBgr32Stream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		boolean inverted = false;
		MLPushWriteStream streamWriter = new MLPushWriteStreamFlate();
		MLPixelSource pixelSource = new PixelSource(srcImage, inverted, PixelLayout.RGB);
		return writeStream(ms, streamWriter, pixelSource);
	}

	private StoredStream rawRgbStream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		boolean inverted = false;
		MLPushWriteStream streamWriter = new MLPushWriteStreamNone();
		MLPixelSource pixelSource = new PixelSource(srcImage, inverted, PixelLayout.RGB);
		return writeStreamRaw(ms, streamWriter, pixelSource);
	}

	private PdfCompressedImageStreamProvider compressRawBgr32Stream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		boolean inverted = false;
		MLPushWriteStream streamWriter = new MLPushWriteStreamNone();
		MLPixelSource pixelSource = new PixelSource(srcImage, inverted, PixelLayout.RGB);
		return writeStream(ms, streamWriter, pixelSource);
	}

	private StoredStream dctRgbStream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		MLPushWriteStreamDCT streamWriter = new MLPushWriteStreamDCT();
		streamWriter.setChannelsPerPixel(3);
		streamWriter.setHeight(srcImage.getHeight());
		streamWriter.setWidth(srcImage.getWidth());
		streamWriter.setQuality(((PdfDctImageCodecDetails) compression.getDetails()).getQuality());
		boolean inverted = false;
		PixelSource source = new PixelSource(srcImage, inverted, PixelLayout.RGB);
		return writeStreamRaw(ms, streamWriter, source);
	}

	/**
	 * Declares 3 channels even though each source pixel is 32 bits; the RGB layout supplies the
	 * three components.
	 */
	private PdfCompressedImageStreamProvider compressDctBgr32Stream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		MLPushWriteStreamDCT streamWriter = new MLPushWriteStreamDCT();
		streamWriter.setChannelsPerPixel(3);
		streamWriter.setHeight(srcImage.getHeight());
		streamWriter.setWidth(srcImage.getWidth());
		streamWriter.setQuality(((PdfDctImageCodecDetails) compression.getDetails()).getQuality());
		boolean inverted = false;
		PixelSource source = new PixelSource(srcImage, inverted, PixelLayout.RGB);
		return writeStream(ms, streamWriter, source);
	}

	private PdfCompressedImageStreamProvider compressFlateRgbStream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		boolean inverted = false;
		MLPushWriteStream streamWriter = new MLPushWriteStreamFlate();
		MLPixelSource pixelSource = new PixelSource(srcImage, inverted, PixelLayout.RGB);
		return writeStream(ms, streamWriter, pixelSource);
	}

	private PdfCompressedImageStreamProvider compressRawRgbStream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		boolean inverted = false;
		MLPushWriteStream streamWriter = new MLPushWriteStreamNone();
		MLPixelSource pixelSource = new PixelSource(srcImage, inverted, PixelLayout.RGB);
		return writeStream(ms, streamWriter, pixelSource);
	}

	/**
	 * No stream is made here. Each split method calls provider.makeStream twice, once for each
	 * stream.
	 */
	private PdfCompressedImageStreamProvider compressGrayAlphaCodec(AtalaImage srcImage, StoredStreamProvider provider, PdfImageCompression compression)
	{
		switch (compression.getCodec())
		{
		case NONE:
			return compressSplitRaw(srcImage, provider, compression);
		case FLATE:
			return compressSplitFlate(srcImage, provider, compression);
		case DCT:
			return compressSplitDct(srcImage, provider, compression);
		default:
			break;
		}
		throw new PdfException(strings[38] + compression.getCodec().toString());
	}

	private StoredStream dctGrayStream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		MLPushWriteStreamDCT streamWriter = new MLPushWriteStreamDCT();
		streamWriter.setChannelsPerPixel(1);
		streamWriter.setHeight(srcImage.getHeight());
		streamWriter.setWidth(srcImage.getWidth());
		streamWriter.setQuality(((PdfDctImageCodecDetails) compression.getDetails()).getQuality());
		boolean inverted = false;
		PixelSource source = new PixelSource(srcImage, inverted, PixelLayout.AS_IS);
		return writeStreamRaw(ms, streamWriter, source);
	}

	private StoredStream rawGrayStream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		boolean inverted = false;
		MLPushWriteStream streamWriter = new MLPushWriteStreamNone();
		MLPixelSource pixelSource = new PixelSource(srcImage, inverted, PixelLayout.AS_IS);
		return writeStreamRaw(ms, streamWriter, pixelSource);
	}

	private StoredStream flateGrayStream(AtalaImage srcImage, StoredStream ms, PdfImageCompression compression)
	{
		boolean inverted = false;
		MLPushWriteStream streamWriter = new MLPushWriteStreamFlate();
		MLPixelSource pixelSource = new PixelSource(srcImage, inverted, PixelLayout.AS_IS);
		return writeStreamRaw(ms, streamWriter, pixelSource);
	}

	/**
	 * The first two split images become the first and second streams, both DCT-encoded as
	 * single-channel gray at the same quality.
	 */
	private PdfCompressedImageStreamProvider compressSplitDct(AtalaImage srcImage, StoredStreamProvider provider, PdfImageCompression compression)
	{
		AtalaImage[] splitImages = srcImage.splitChannels(Channels.ALL_CHANNELS);
		StoredStream image1Stream = dctGrayStream(splitImages[0], provider.makeStream(), compression);
		StoredStream image2Stream = dctGrayStream(splitImages[1], provider.makeStream(), compression);
		return new PdfCompressedImageStreamProvider(image1Stream, image2Stream, true);
	}

	/**
	 * Same pairing as compressSplitDct, with uncompressed data in both streams.
	 */
	private PdfCompressedImageStreamProvider compressSplitRaw(AtalaImage srcImage, StoredStreamProvider provider, PdfImageCompression compression)
	{
		AtalaImage[] splitImages = srcImage.splitChannels(Channels.ALL_CHANNELS);
		StoredStream image1Stream = rawGrayStream(splitImages[0], provider.makeStream(), compression);
		StoredStream image2Stream = rawGrayStream(splitImages[1], provider.makeStream(), compression);
		return new PdfCompressedImageStreamProvider(image1Stream, image2Stream, true);
	}

	/**
	 * Same pairing as compressSplitDct, with Flate in both streams.
	 */
	private PdfCompressedImageStreamProvider compressSplitFlate(AtalaImage srcImage, StoredStreamProvider provider, PdfImageCompression compression)
	{
		AtalaImage[] splitImages = srcImage.splitChannels(Channels.ALL_CHANNELS);
		StoredStream image1Stream = flateGrayStream(splitImages[0], provider.makeStream(), compression);
		StoredStream image2Stream = flateGrayStream(splitImages[1], provider.makeStream(), compression);
		return new PdfCompressedImageStreamProvider(image1Stream, image2Stream, true);
	}

	/**
	 * 32-bit BGRA dispatch; compressRgb64 also arrives here after converting to 32-bit BGRA.
	 */
	private PdfCompressedImageStreamProvider compressRgbaCodec(AtalaImage srcImage, StoredStreamProvider provider, PdfImageCompression compression)
	{
		switch (compression.getCodec())
		{
		case NONE:
			return compressRgbaRaw(srcImage, provider, compression);
		case FLATE:
			return compressRgbaFlate(srcImage, provider, compression);
		case DCT:
			return compressRgbaDct(srcImage, provider, compression);
		default:
			break;
		}
		throw new PdfException(strings[25] + compression.getCodec().toString());
	}

	/**
	 * Only CHANNEL_4 is split out, and only splitImages[1] is used, for the second stream. The
	 * color stream is encoded from the whole source image through the RGB layout.
	 */
	private PdfCompressedImageStreamProvider compressRgbaDct(AtalaImage srcImage, StoredStreamProvider provider, PdfImageCompression compression)
	{
		AtalaImage[] splitImages = srcImage.splitChannels(EnumSet.of(Channels.CHANNEL_4));

		StoredStream image1Stream = dctRgbStream(srcImage, provider.makeStream(), compression);
		StoredStream image2Stream = dctGrayStream(splitImages[1], provider.makeStream(), compression);
		return new PdfCompressedImageStreamProvider(image1Stream, image2Stream, true);
	}

	private PdfCompressedImageStreamProvider compressRgbaRaw(AtalaImage srcImage, StoredStreamProvider provider, PdfImageCompression compression)
	{
		AtalaImage[] splitImages = srcImage.splitChannels(EnumSet.of(Channels.CHANNEL_4));

		StoredStream image1Stream = rawRgbStream(srcImage, provider.makeStream(), compression);
		StoredStream image2Stream = rawGrayStream(splitImages[1], provider.makeStream(), compression);
		return new PdfCompressedImageStreamProvider(image1Stream, image2Stream, true);
	}

	private PdfCompressedImageStreamProvider compressRgbaFlate(AtalaImage srcImage, StoredStreamProvider provider, PdfImageCompression compression)
	{
		AtalaImage[] splitImages = srcImage.splitChannels(EnumSet.of(Channels.CHANNEL_4));

		StoredStream image1Stream = flateRgbStream(srcImage, provider.makeStream(), compression);
		StoredStream image2Stream = flateGrayStream(splitImages[1], provider.makeStream(), compression);
		return new PdfCompressedImageStreamProvider(image1Stream, image2Stream, true);
	}

	/**
	 * The format is checked again, so a direct call with the wrong format fails with an
	 * IllegalArgumentException. The converted copy is disposed in finally. This comes after
	 * compressRgbaCodec has finished writing both streams, so the returned provider no longer
	 * depends on it.
	 */
	private PdfCompressedImageStreamProvider compressRgb64(AtalaImage srcImage, StoredStreamProvider provider, PdfImageCompression compression)
	{
		if (srcImage.getPixelFormat() != PixelFormat.PIXEL_64BPP_BGRA)
		{
			throw new IllegalArgumentException(strings[29]);
		}
		AtalaImage convertedImage = srcImage.getChangedPixelFormat(PixelFormat.PIXEL_32BPP_BGRA);
		try 
		{
			return compressRgbaCodec(convertedImage, provider, compression);
		} 
		finally 
		{
			convertedImage.dispose();
		}
	}

	/**
	 * Mirrors compressRgb64, converting 48-bit BGR to 24-bit BGR and compressing it through
	 * compressRgbCodec.
	 */
	private PdfCompressedImageStreamProvider compressRgb48(AtalaImage srcImage, StoredStreamProvider provider, PdfImageCompression compression)
	{
		if (srcImage.getPixelFormat() != PixelFormat.PIXEL_48BPP_BGR)	{
			throw new IllegalArgumentException(strings[26]);
		}
		AtalaImage convertedImage = srcImage.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
		try {
			return compressRgbCodec(convertedImage, provider, compression);
		} finally {
			convertedImage.dispose();
		}
	}

	/**
	 * Delegates the size calculation to AtalaImageCoordinateConverter; createImageShapeAt and
	 * ImageSizeAt both rely on it.
	 */
	static public PdfBounds imageSize(AtalaImage srcImage)
	{
		return AtalaImageCoordinateConverter.toPdfImageSize(srcImage);
	}

 	/**
 	 * Keeps the width and height from imageSize and replaces the origin with (x, y).
 	 */
 	static public PdfBounds ImageSizeAt(AtalaImage srcImage, double x,double y)
	{
		PdfBounds bounds = AtalaImageCompressor.imageSize(srcImage);
		return new PdfBounds(x, y, bounds.getWidth(), bounds.getHeight());
	}

	/**
	 * Entries are converted in index order, so pixel value i refers to PDF palette entry i. Only
	 * R, G and B are carried over to java.awt.Color before PdfColorFactory builds each PdfColor.
	 */
	private List<PdfColor> toPdfPalette(Palette palette)
	{
		ArrayList<PdfColor> result = new ArrayList<PdfColor>();
		for (int i = 0; i < palette.getColors(); i++)
		{
			Color palCol = palette.getEntry(i);
			result.add(PdfColorFactory.fromColor(new java.awt.Color(palCol.getR(), palCol.getG(), palCol.getB())));
		}
		return result;
	}

	/**
	 * Assigned only in the constructor. compressJpx and compressJbig2Stream change the encoders'
	 * settings on each use.
	 */
	private ImageEncoder jpxEncoder;
	private ImageEncoder bilevelEncoder;


/**
 * The property is looked up by name on the runtime class of dest. When no accessor exists, it
 * throws a PdfException whose message includes the property name.
 */
private void setProperty(Object dest, String name, Class<?> type, Object value)
{
	PropertyAccessor p = PropertyAccessor.fromName(dest.getClass(), name);
	if (p != null)
	{
		p.setValue(dest, value);
	}
	else
	{
		throw new PdfException(strings[22] + name + strings[21]);
	}
}

/**
 * Sets one fixed, stored property name on the encoder, boxing the value as a Boolean.
 */
private void setBooleanProperty(Object dest, boolean propValue)
{
	setProperty(dest, strings[23], boolean.class, Boolean.valueOf(propValue));
}

/**
 * Sets another fixed, stored property name, boxing the quality value as a Double.
 */
private void setDoubleProperty(Object dest, double propValue)
{
	setProperty(dest, strings[33], double.class, Double.valueOf(propValue));
}

/**
 * The enum class is loaded by a stored name and the constant is found by its toString. Any
 * exception from either step becomes a PdfException carrying the cause's message. The property is
 * set only after both steps succeed.
 */
private void setEnumProperty(Object etype, String name)
{
	Class<?> enumType = null;
	Object value = null;
	try
	{
		enumType = Class.forName(strings[1]);
		value = findEnumConstant(enumType, name);
	}
	catch (Exception ex)
	{
		throw new PdfException(strings[0] + ex.getMessage());
	}	
	setProperty(etype, strings[2], enumType, value);
}

/**
 * Scans the constants in declaration order and returns the first whose toString equals name, or
 * null if none does. It relies on toString rather than name(). For a class that is not an enum,
 * getEnumConstants returns null and the loop throws a NullPointerException.
 */
static Object findEnumConstant(Class<?> enumType, String name)
{
	for (Object v : enumType.getEnumConstants())
	{
		if (name.equals(v.toString()))
		{
			return v;
		}
	}
	return null;
}


// Strings are stored XOR-encoded with a five-character key and decoded once when the class is loaded.
private static final String[] strings;

/**
 * This runs during class initialization, before any static method or constructor of this class can
 * run. It therefore completes before the validators and compressors index into strings.
 */
static
{
	String[] encoded = {
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", ""
	};
	String[] decoded = new String[encoded.length];
	for (int index = 0; index < encoded.length; index++)
	{
		char[] chars = encoded[index].toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			// The mask depends only on the position within each string, cycling every five
			// characters. Characters 0, 5, 10 and so on share one mask, and each string restarts
			// at position 0.
			switch (i % 5)
			{
			case 0:
				mask = 71;
				break;
			case 1:
				mask = 69;
				break;
			case 2:
				mask = 127;
				break;
			case 3:
				mask = 107;
				break;
			default:
				mask = 110;
				break;
			}
			// XOR is its own inverse, so the same per-position masks that encoded a character
			// restore it.
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interning makes equal decoded strings share one instance.
		decoded[index] = new String(chars).intern();
	}
	// Assigned only after every entry is decoded. The 40 entries are indexed 0–39 by the methods
	// above.
	strings = decoded;
}

}
