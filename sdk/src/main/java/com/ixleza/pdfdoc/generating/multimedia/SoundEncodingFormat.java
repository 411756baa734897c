package com.ixleza.pdfdoc.generating.multimedia;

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
    public String toMLSoundEncodingFormat() {
        return pdfName;
    }

    /** @return the encoding of a sound object's /E name (raw when it has none) */
    public static SoundEncodingFormat fromMLSoundEncodingFormat(String name) {
        for (SoundEncodingFormat format : values()) {
            if (format.pdfName.equals(name))
                return format;
        }
        return RAW;
    }
}
