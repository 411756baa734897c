package com.ixleza.pdfdoc.midlevel;

/**
 * The rendering intent of an image (/Intent); NONE: not given.
 */
public enum RenderIntent {
    NONE, ABSOLUTE_COLORIMETRIC, RELATIVE_COLORIMETRIC, SATURATION, PERCEPTUAL
}
