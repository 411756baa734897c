package com.ixleza.pdfdoc.generating.resourcehandling.colors;

/**
 * A CalGray colour space of a generated document: white point, black point and gamma.
 */
public class PdfCalGrayColorSpaceResource extends PdfColorSpaceResource {
    private final double[] whitePoint;
    private final double[] blackPoint;
    private final double gamma;

    public PdfCalGrayColorSpaceResource(double[] whitePoint, double[] blackPoint, double gamma) {
        this.whitePoint = whitePoint;
        this.blackPoint = blackPoint;
        this.gamma = gamma;
    }

    public final double[] getWhitePoint() { return whitePoint; }
    public final double[] getBlackPoint() { return blackPoint; }
    public final double getGamma() { return gamma; }
}
