package com.ixleza.imaging.imageprocessing;

/**
 * The filters an image is resampled with (see internals.resample.FilterRegistry).
 */
public enum ResampleMethod {
    BELL_FILTER,
    BOX_FILTER,
    BSPLINE_FILTER,
    CATROM_FILTER,
    CUBIC1_FILTER,
    CUBIC2_FILTER,
    GAUSSIAN_FILTER,
    HAMMING_FILTER,
    HANNING_FILTER,
    HERMINTE_FILTER,
    LANCZOS_FILTER,
    MITCHELL_FILTER,
    SINC_FILTER,
    TRIANGLE_FILTER
}
