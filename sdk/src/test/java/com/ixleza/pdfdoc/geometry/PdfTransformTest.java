package com.ixleza.pdfdoc.geometry;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The rendering keeps its current transformation matrix with concat, as the cm operator changes it:
 * the new transform acts first. Drawing then undoes a transform with its inverse.
 */
public class PdfTransformTest {
    @Test
    public void concatAppliesTheNewTransformFirstAndTheInverseUndoesIt() {
        PdfTransform ctm = PdfTransform.translate(10, 0);
        ctm.concat(PdfTransform.scale(2, 3));
        assertEquals(new PdfPoint(12, 3), ctm.transform(new PdfPoint(1, 1)));

        PdfTransform t = new PdfTransform(new double[] { 0, 2, -1, 0, 5, 7 });
        ctm.concat(t);
        ctm.concat(t.getInverse());
        assertEquals(new PdfPoint(12, 3), ctm.transform(new PdfPoint(1, 1)));
    }
}
