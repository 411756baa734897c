package com.ixleza.annotate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The annotation model that XmpFormatter serialises (its class stops loading at its blank
 * string table, and the text, stamp, brush, pen and font classes at the licence check):
 * nested layers iterate flat, clone deeply, and an annotation's bounds follow its rotation.
 */
public class AnnotationModelTest {
    static class Mark extends AnnotationData {
        private static final long serialVersionUID = 1L;

        Mark(double x, double y, double w, double h) {
            setLocation(new Point2D.Double(x, y));
            setWidth(w);
            setHeight(h);
        }
    }

    @Test
    public void nestedLayersIterateFlatAndCloneDeeply() {
        Mark a = new Mark(0, 0, 1, 1), b = new Mark(1, 0, 1, 1), c = new Mark(2, 0, 1, 1);
        LayerData inner = new LayerData();
        inner.getItems().add(b);
        inner.getItems().add(c);
        LayerData root = new LayerData();
        root.getItems().add(a);
        root.getItems().add(inner);

        List<AnnotationData> seen = new ArrayList<AnnotationData>();
        for (AnnotationData data : new DFAnnotationDataIterator(root))
            seen.add(data);
        assertEquals(3, seen.size());
        assertEquals(a, seen.get(0));
        assertEquals(b, seen.get(1));
        assertEquals(c, seen.get(2));

        LayerData copy = (LayerData) root.clone();
        assertEquals(root, copy);
        ((LayerData) copy.getItems().get(1)).getItems().get(0).setWidth(5);
        assertEquals(1, b.getWidth(), 0);
        assertNotEquals(root, copy);
    }

    @Test
    public void boundsFollowRotation() {
        Mark mark = new Mark(0, 0, 40, 10);
        mark.setRotation(90);
        Rectangle2D bounds = mark.getBounds();
        assertEquals(15, bounds.getX(), 1e-9);
        assertEquals(-15, bounds.getY(), 1e-9);
        assertEquals(10, bounds.getWidth(), 1e-9);
        assertEquals(40, bounds.getHeight(), 1e-9);
    }
}
