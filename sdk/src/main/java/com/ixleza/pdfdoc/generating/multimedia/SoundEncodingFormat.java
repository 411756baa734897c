package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.midlevel.PdfName;

/**
 * The encoding of the samples of a PDF sound (its /E entry): unsigned raw values, signed (twos
 * complement) values, mu-law or A-law encoded values.
 */
public enum SoundEncodingFormat {
    RAW("Raw"), SIGNED("Signed"), MULAW("muLaw"), ALAW("ALaw");

    private final String pdfName;

    SoundEncodingFormat(String pdfName) {
        this.pdfName = pdfName;
    }

    /** @return the sound object's /E name */
    public PdfName toMLSoundEncodingFormat() {
        return PdfName.fromString(pdfName);
    }

    /** @return the encoding of a sound object's /E name (raw when it has none) */
    public static SoundEncodingFormat fromMLSoundEncodingFormat(PdfName name) {
        for (SoundEncodingFormat format : values()) {
            if (name != null && format.pdfName.equals(name.getValue()))
                return format;
        }
        return RAW;
    }
}
