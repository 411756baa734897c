package com.ixleza.pdfdoc.generating.resourcehandling.colors;

/**
 * A CalRGB colour space of a generated document: white point, black point, the gamma of each component and the
 * matrix of the components.
 */
public class PdfCalRgbColorSpaceResource extends PdfColorSpaceResource {
    private final double[] whitePoint;
    private final double[] blackPoint;
    private final double[] gammaArray;
    private final double[] componentMatrix;

    public PdfCalRgbColorSpaceResource(double[] whitePoint, double[] blackPoint, double[] gammaArray,
            double[] componentMatrix) {
        this.whitePoint = whitePoint;
        this.blackPoint = blackPoint;
        this.gammaArray = gammaArray;
        this.componentMatrix = componentMatrix;
    }

    public final double[] getWhitePoint() { return whitePoint; }
    public final double[] getBlackPoint() { return blackPoint; }
    public final double[] getGammaArray() { return gammaArray; }
    public final double[] getComponentMatrix() { return componentMatrix; }
}
