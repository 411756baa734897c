package com.ixleza.pdfdoc.midlevel;

/**
 * A sound object: a stream of sound samples (/Type /Sound) with its sampling entries.
 */
public class PdfSoundObject extends PdfStream {
    @PdfProperty(flags = 8)
    public String getType() { return "Sound"; }
}
