package com.ixleza.pdfdoc.generating.resourcehandling.images;

import java.io.Serializable;

/**
 * The settings of an image codec; codecs without settings use this base as it is.
 */
public class PdfImageCodecDetails implements Serializable {
    private static final long serialVersionUID = 1L;
}
