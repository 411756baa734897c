package com.ixleza.imaging;

/**
 * The unit of a {@link Dpi}.
 */
public enum ResolutionUnit {
    DOTS_PER_INCH
}
