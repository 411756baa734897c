package com.ixleza.pdfdoc.generating.multimedia;

/**
 * The encoding of the samples of a PDF sound (its /E entry): unsigned raw values, signed (twos
 * complement) values, mu-law or A-law encoded values.
 */
public enum SoundEncodingFormat {
    RAW, SIGNED, MULAW, ALAW
}
