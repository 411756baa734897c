/*
 * Exposes a WAV file's format fields and sample data, which Sound.fromWavReader checks and copies
 * into a Sound.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import javax.imageio.stream.ImageInputStream;

public interface WavReader {
    WavCompression getCompression();
    int getChannels();
    int getSamplingRate();
    int getBytesPerSecond();
    int getBlockAlignment();
    short getBitsPerSample();
    byte[] getExtraFormatBytes();
    /**
     * Sound.fromWavReader returns null when this returns null.
     */
    ImageInputStream getDataStream();
}
