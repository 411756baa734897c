package com.ixleza.ocr.pdftranslator;

import com.ixleza.pdfdoc.midlevel.ColorSpaceName;

/**
 * The colour space of raw image data given to the PDF translator.
 */
public enum PdfColorSpace {
    DEVICE_GRAY(ColorSpaceName.DEVICE_GRAY), DEVICE_RGB(ColorSpaceName.DEVICE_RGB), DEVICE_CMYK(ColorSpaceName.DEVICE_CMYK);

    private final ColorSpaceName colorSpace;

    PdfColorSpace(ColorSpaceName colorSpace) {
        this.colorSpace = colorSpace;
    }

    /** @return the colour space of the PDF library */
    public ColorSpaceName toMLColorSpace() {
        return colorSpace;
    }
}
