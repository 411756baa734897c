package com.ixleza.imaging.imageprocessing;

import java.util.EnumSet;

/**
 * The channels of an image's pixels in their byte order (CHANNEL_1 the first byte: blue of the BGR
 * formats, CHANNEL_4 alpha of BGRA).
 */
public enum Channels {
    CHANNEL_1, CHANNEL_2, CHANNEL_3, CHANNEL_4;

    public static final EnumSet<Channels> ALL_CHANNELS = EnumSet.allOf(Channels.class);
}
