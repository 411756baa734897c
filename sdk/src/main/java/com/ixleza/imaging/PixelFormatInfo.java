package com.ixleza.imaging;

/**
 * The sizes and flags of a {@link PixelFormat}, as {@link PixelFormatUtilities} lists them.
 */
final class PixelFormatInfo {
    final int BitsPerPixel;
    final int ChannelsPerPixel;
    final int BitsPerChannel;
    final int Flags;

    PixelFormatInfo(int bitsPerPixel, int channelsPerPixel, int bitsPerChannel, int flags) {
        this.BitsPerPixel = bitsPerPixel;
        this.ChannelsPerPixel = channelsPerPixel;
        this.BitsPerChannel = bitsPerChannel;
        this.Flags = flags;
    }
}
