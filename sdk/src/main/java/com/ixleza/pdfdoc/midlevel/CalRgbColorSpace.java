/*
 * Adds CalRGB's gamma and matrix to the white and black points of the base class. Both are read
 * from a parsed dictionary's extra entries and are written only when they differ from their
 * defaults. Equality and hashing cover all four arrays.
 */
package com.ixleza.pdfdoc.midlevel;

import java.util.Arrays;

/**
 * A CalRGB colour space's dictionary: white and black point, the gamma of each component (default 1 1 1) and
 * the matrix of the components to XYZ (default identity).
 */
public class CalRgbColorSpace extends CalibratedColorSpace {
    private static final double[] UNIT_GAMMA = { 1, 1, 1 };
    private static final double[] IDENTITY = { 1, 0, 0, 0, 1, 0, 0, 0, 1 };
    /**
     * Each instance clones the defaults, so changing an instance's array in place leaves the
     * shared constants unchanged.
     */
    private double[] gamma = UNIT_GAMMA.clone();
    private double[] matrix = IDENTITY.clone();

    @PdfProperty
    public double[] getGamma() { return gamma; }
    public void setGamma(double[] value) { gamma = value; }

    @PdfProperty
    public double[] getMatrix() { return matrix; }
    public void setMatrix(double[] value) { matrix = value; }

    @Override
    protected int getLLComponents() {
        return 3;
    }

    @Override
    protected ColorSpaceName getLLColorSpace() {
        return ColorSpaceName.CAL_RGB;
    }

    @Override
    public void initializeFromPdfDictionary(DelayableObject delayable) {
        super.initializeFromPdfDictionary(delayable);
        double[] g = numbers(delayable.getExtraEntries().get("Gamma"));
        double[] m = numbers(delayable.getExtraEntries().get("Matrix"));
        // An entry that is absent, or that holds anything other than numbers, yields null and
        // leaves the default in place.
        if (g != null)
            gamma = g;
        if (m != null)
            matrix = m;
    }

    @Override
    protected boolean hasOptionalValue(String name, Object value, PropertyInfo info) {
        // Gamma 2.2 2.2 2.2 is written; 1 1 1 equals the default and is left out, and so is null.
        if (name.equals("Gamma"))
            return gamma != null && !Arrays.equals(gamma, UNIT_GAMMA);
        if (name.equals("Matrix"))
            return matrix != null && !Arrays.equals(matrix, IDENTITY);
        return super.hasOptionalValue(name, value, info);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CalRgbColorSpace && super.equals(obj)
                && Arrays.equals(gamma, ((CalRgbColorSpace) obj).gamma)
                && Arrays.equals(matrix, ((CalRgbColorSpace) obj).matrix);
    }

    @Override
    public int hashCode() {
        // Adds the two arrays to the base hash, which covers the colour space and both points.
        return super.hashCode() + Arrays.hashCode(gamma) * 3 + Arrays.hashCode(matrix);
    }
}
