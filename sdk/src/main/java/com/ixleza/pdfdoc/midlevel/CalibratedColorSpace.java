package com.ixleza.pdfdoc.midlevel;

import java.util.Arrays;
import java.util.List;

/**
 * Base of the CIE-based colour spaces (CalGray, CalRGB): the dictionary that follows the colour space's name,
 * with its white point (required) and black point (default 0 0 0).
 */
public abstract class CalibratedColorSpace extends DelayableObject {
    private double[] whitePoint = { 1, 1, 1 };
    private double[] blackPoint = { 0, 0, 0 };

    @PdfProperty(flags = 8)
    public double[] getWhitePoint() { return whitePoint; }
    public void setWhitePoint(double[] value) { whitePoint = value; }

    @PdfProperty
    public double[] getBlackPoint() { return blackPoint; }
    public void setBlackPoint(double[] value) { blackPoint = value; }

    /** @return the number of colour components */
    protected abstract int getLLComponents();

    /** @return the colour space's name */
    protected abstract ColorSpaceName getLLColorSpace();

    /** Takes the points from a dictionary read without this class (its entries as extra entries). */
    public void initializeFromPdfDictionary(DelayableObject delayable) {
        double[] white = numbers(delayable.getExtraEntries().get("WhitePoint"));
        double[] black = numbers(delayable.getExtraEntries().get("BlackPoint"));
        if (white != null)
            setWhitePoint(white);
        if (black != null)
            setBlackPoint(black);
    }

    /** @return the numbers of a list or array read from a file, or null */
    static double[] numbers(Object value) {
        if (value instanceof double[])
            return (double[]) value;
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            double[] result = new double[list.size()];
            for (int i = 0; i < result.length; i++) {
                Object item = list.get(i);
                if (item instanceof PdfNumber)
                    result[i] = ((PdfNumber) item).getValue();
                else if (item instanceof Number)
                    result[i] = ((Number) item).doubleValue();
                else
                    return null;
            }
            return result;
        }
        if (value instanceof PdfArray)
            return numbers(DelayableObject.toValue(null, (PdfArray) value, List.class, null));
        return null;
    }

    @Override
    protected boolean hasOptionalValue(String name, Object value, PropertyInfo info) {
        if (name.equals("BlackPoint"))
            return value != null && !Arrays.equals(blackPoint, new double[3]);
        return super.hasOptionalValue(name, value, info);
    }

    @Override
    protected boolean isPropertyCustomStreamed(String name, PropertyInfo info) {
        // the colour space's name is written before the dictionary, not in it
        return name.equals("AtalCS") || super.isPropertyCustomStreamed(name, info);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CalibratedColorSpace))
            return false;
        CalibratedColorSpace cs = (CalibratedColorSpace) obj;
        return getLLColorSpace() == cs.getLLColorSpace() && getLLComponents() == cs.getLLComponents()
                && Arrays.equals(whitePoint, cs.whitePoint) && Arrays.equals(blackPoint, cs.blackPoint);
    }

    @Override
    public int hashCode() {
        return getLLColorSpace().hashCode() * 31 + Arrays.hashCode(whitePoint) * 7 + Arrays.hashCode(blackPoint);
    }
}
