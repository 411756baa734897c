package com.ixleza.imaging.codec;

/**
 * Base of the compression settings that an encoder is given (PdfCodecCompression ...).
 */
public abstract class CodecCompression {
}
