package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.generating.color.PdfColor;

import java.util.List;

/**
 * The colour space of an image: its kind, the name of the colour profile resource it is in (null for
 * the device colour space) and, for a paletted image, its palette.
 */
public class PdfImageColorSpaceInfo {
    private final PdfImageColorSpace colorSpace;
    private final String profileResourceName;
    private final List<PdfColor> palette;

    public PdfImageColorSpaceInfo(PdfImageColorSpace colorSpace, String profileResourceName) {
        this(colorSpace, profileResourceName, null);
    }

    public PdfImageColorSpaceInfo(PdfImageColorSpace colorSpace, String profileResourceName, List<PdfColor> palette) {
        this.colorSpace = colorSpace;
        this.profileResourceName = profileResourceName;
        this.palette = palette;
    }

    public final PdfImageColorSpace getColorSpace() {
        return colorSpace;
    }

    public final String getProfileResourceName() {
        return profileResourceName;
    }

    public final List<PdfColor> getPalette() {
        return palette;
    }
}
