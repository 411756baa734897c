/*
 * Takes each decoded PNG scanline delivered as an event and writes it into the destination row
 * buffer, choosing a conversion routine by bit depth and color type. The constructor fixes the
 * accessor, bit depth, bytes per pixel and color type. For each event, scanlineEventOccurred
 * fetches the row for the event's y from the accessor and passes the source row, that buffer and
 * bytesPerPixel to a static PngDecoder routine. Combinations with no routine throw
 * IllegalArgumentException, whose message is a MESSAGES entry followed by the rejected value.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.codec.png.ColorType;
import com.ixleza.imaging.memory.PixelAccessor;

class PngScanlineConverter implements ScanlineListener {
    /**
     * Supplies the destination byte row for each scanline, looked up by the event's y coordinate.
     */
    final PixelAccessor accessor;
    final int bitDepth;
    /**
     * Passed unchanged to every conversion routine, whichever branch is taken.
     */
    final int bytesPerPixel;
    final ColorType colorType;
    final PngDecoder decoder;

    /**
     * Indexed by the error branches of scanlineEventOccurred: 0 for an unsupported bit depth, 1
     * for a bad color type at 16 bits, 2 for a bad color type at 8 bits, so the order must be
     * kept.
     */
    private static final String[] MESSAGES = {
        decode(""),
        decode(""),
        decode("")
    };

    // XOR-decodes an encoded message string
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles through five fixed values by character index, so index 7 uses the
            // same key as index 2.
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the canonical String instance for the decoded text.
        return new String(chars).intern();
    }

    PngScanlineConverter(PngDecoder decoder, PixelAccessor accessor, int bitDepth, int bytesPerPixel, ColorType ct) {
        this.decoder = decoder;
        this.accessor = accessor;
        this.bitDepth = bitDepth;
        this.bytesPerPixel = bytesPerPixel;
        colorType = ct;
    }
    
    @Override
    public void scanlineEventOccurred(ScanlineEvent evnt) {
        // The destination row is fetched before the switch so that every branch writes into the
        // buffer for this event's y.
        byte[] buf = accessor.acquireScanline(evnt.getY());
        byte[] src = evnt.getData();
        switch (bitDepth) {
            // At depth 1 the row is copied unchanged whatever the color type, with no color-type
            // check.
            case 1:
                PngDecoder.copyScanline(src, buf, bytesPerPixel);
                return;
            case 2:
                // Only GRAY gets the gray routine at 2 bits; every other color type falls through
                // to the indexed routine.
                if (colorType == ColorType.GRAY) {
                    PngDecoder.convertGray2Bit(src, buf, bytesPerPixel);
                    return;
                }
                PngDecoder.convertIndexed2Bit(src, buf, bytesPerPixel);
                return;
            case 4:
                if (colorType == ColorType.GRAY) {
                    PngDecoder.convertGray4Bit(src, buf, bytesPerPixel);
                    return;
                }
                // At 4 bits, every color type other than GRAY is copied without conversion.
                PngDecoder.copyScanline(src, buf, bytesPerPixel);
                return;
            case 8:
                // At 8 bits GRAY, INDEXED and PALETTE share the plain copy, while GRAYALPHA and
                // RGB have their own routines.
                switch (colorType) {
                    case GRAY:
                    case INDEXED:
                    case PALETTE:
                        PngDecoder.copyScanline(src, buf, bytesPerPixel);
                        return;
                    case GRAYALPHA:
                        PngDecoder.convertGrayAlpha8Bit(src, buf, bytesPerPixel);
                        return;
                    case RGB:
                        PngDecoder.convertRgb8Bit(src, buf, bytesPerPixel);
                        return;
                    default:
                        throw new IllegalArgumentException(MESSAGES[2] + colorType);
                }
            case 16:
                // At 16 bits there is no GRAY case, so a 16-bit GRAY image reaches the default
                // branch and throws, unlike at 8 bits.
                switch (colorType) {
                    case INDEXED:
                        PngDecoder.convertIndexed16Bit(src, buf, bytesPerPixel);
                        return;
                    case PALETTE:
                        PngDecoder.convertPalette16Bit(src, buf, bytesPerPixel);
                        return;
                    case GRAYALPHA:
                        PngDecoder.convertGrayAlpha16Bit(src, buf, bytesPerPixel);
                        return;
                    case RGB:
                        PngDecoder.convertRgb16Bit(src, buf, bytesPerPixel);
                        return;
                    default:
                        throw new IllegalArgumentException(MESSAGES[1] + colorType);
                }
            // Any depth outside 1, 2, 4, 8 and 16, such as 3, throws here.
            default:
                throw new IllegalArgumentException(MESSAGES[0] + bitDepth);
        }
    }
}
