package com.ixleza.imaging.codec;

/**
 * Is handed each scanline a codec reads (to store it) or writes (to fill it).
 */
public interface ScanlineListener {
    void scanlineEventOccurred(ScanlineEvent evnt);
}
