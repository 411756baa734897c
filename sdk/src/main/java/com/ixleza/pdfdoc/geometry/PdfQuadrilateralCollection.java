package com.ixleza.pdfdoc.geometry;

import java.util.ArrayList;

/**
 * The quadrilaterals of an annotation's QuadPoints array (eight numbers each).
 */
public class PdfQuadrilateralCollection extends ArrayList<PdfQuadrilateral> {
    private static final long serialVersionUID = 1L;

    /**
     * Adds one quadrilateral for each full group of eight numbers; a missing array adds none.
     */
    public void populate(double[] quadPoints) {
        if (quadPoints == null)
            return;
        for (int i = 0; i + 8 <= quadPoints.length; i += 8) {
            add(new PdfQuadrilateral(new PdfPoint(quadPoints[i], quadPoints[i + 1]),
                    new PdfPoint(quadPoints[i + 2], quadPoints[i + 3]),
                    new PdfPoint(quadPoints[i + 4], quadPoints[i + 5]),
                    new PdfPoint(quadPoints[i + 6], quadPoints[i + 7])));
        }
    }

    public double[] toDoubleArray() {
        double[] values = new double[size() * 8];
        for (int i = 0; i < size(); i++)
            get(i).appendTo(values, i * 8);
        return values;
    }
}
