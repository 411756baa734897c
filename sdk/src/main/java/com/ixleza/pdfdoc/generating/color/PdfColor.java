package com.ixleza.pdfdoc.generating.color;

import java.io.Serializable;

/**
 * The base type of the colours of generated content.
 */
public abstract class PdfColor implements Serializable {
    private static final long serialVersionUID = 1L;
}
