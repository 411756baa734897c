package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.codec.CodecCompression;

/**
 * Various options for compressing image data in a PDF document.
 *
 *
 */
public class PdfCodecCompression extends CodecCompression {
	private PdfCompressionType compression;
	private int jpegQuality;
	private double jpeg2000CompressionFactor;

	private static final String[] strings = decode(new String[] { "", "", "", "" });

	// the strings are stored XOR-masked with a five-value key
	private static String[] decode(String[] encoded) {
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 5) {
					case 0:
						key = 79;
						break;
					case 1:
						key = 64;
						break;
					case 2:
						key = 39;
						break;
					case 3:
						key = 15;
						break;
					default:
						key = 117;
						break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}

	/**
	 * Constructs a PdfCodecCompression with an instance of PdfCompressionType.
	 * @param compression an instance of PdfCompressionType
	 */
	public PdfCodecCompression(PdfCompressionType compression) {
		this.setCompression(compression);
		setJpegQuality(80);
	}

	/**
	 * Constructs a PdfCodecCompression with an instance of PdfCompressionType and a specified JPEG quality factor.
	 * Valid values are 1 to 100.
	 *
	 * @param compression an instance of PdfCompressionType
	 * @param jpegQuality compression quality for JPEG
	 */
	public PdfCodecCompression(PdfCompressionType compression, int jpegQuality) {
		this(compression);
		checkJpegQuality(strings[0], jpegQuality);
		this.jpegQuality = jpegQuality;
	}

	/**
	 * Constructs a PdfCodecCompression with an instance of PdfCompressionType and a specified JPEG2000 compression factor.
	 *
	 * @param compression an instance of PdfCompressionType
	 * @param jpeg2000CompressionFactor compression factor for JPEG2000
	 */
	public PdfCodecCompression(PdfCompressionType compression, double jpeg2000CompressionFactor) {
		this(compression);
		this.jpeg2000CompressionFactor = jpeg2000CompressionFactor;
	}

	private void checkJpegQuality(String argName, int jpegQuality) {
		try {
			if (jpegQuality <= 0) {
				throw new IllegalArgumentException(argName + strings[2]);
			}
			if (jpegQuality > 100) {
				throw new IllegalArgumentException(argName + strings[1]);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
	}

	/**
	 * Gets the PdfCompressionType instance.
	 *
	 * @return the PdfCompressionType instance
	 */
	public final PdfCompressionType getCompression() {
		return compression;
	}

	/**
	 * Sets the PdfCompressionType instance.
	 *
	 * @param aCompression the new PdfCompressionType instance
	 */
	public final void setCompression(PdfCompressionType aCompression) {
		compression = aCompression;
	}

	/**
	 * Gets the JPEG compression quality factor for JPEG codec. This value is
	 * in the range of 1 to 100.
	 *
	 * @return the JPEG compression quality factor
	 */
	public final int getJpegQuality() {
		return jpegQuality;
	}

	/**
	 * Sets the JPEG compression quality factor for JPEG codec.
	 * <p>
	 * This value is in the range of 1 to 100.
	 *
	 * @param aJpegQuality the new JPEG compression quality
	 */
	public final void setJpegQuality(int aJpegQuality) {
		checkJpegQuality(strings[3], aJpegQuality);
		this.jpegQuality = aJpegQuality;
	}

	/**
	 * Gets the JPEG2000 compression Factor.
	 *
	 * @return the JPEG2000 compression factor
	 */
	public final double getJpeg2000CompressionFactor() {
		return jpeg2000CompressionFactor;
	}

	/**
	 * Sets the JPEG2000 compression Factor.
	 *
	 * @param aJpeg2000CompressionFactor the new JPEG2000 compression factor
	 */
	public final void setJpeg2000CompressionFactor(double aJpeg2000CompressionFactor) {
		this.jpeg2000CompressionFactor = aJpeg2000CompressionFactor;
	}
}
