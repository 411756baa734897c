/*
 * Renders one annotation into a 32-bit BGRA image sized to the annotation's bounds times the
 * controller's scale. The public entry looks up the rendering engine registered for the
 * annotation's class, then works on the result of prepareClone rather than on the argument.
 * createBorderCopy moves the pen from that clone onto a separate, unfilled, slightly smaller
 * annotation. Both are then drawn, body first, through one Graphics transform that maps the bounds
 * origin to the image origin. The reflective property names and error text come from the strings
 * table, which is filled when the class is initialized.
 */
package com.ixleza.imaging.webcontrols.annotations;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.AnnotationPen;
import com.ixleza.annotate.MirrorDirection;
import com.ixleza.annotate.renderer.AnnotationRenderingEngine;
import com.ixleza.annotate.renderer.BufferedImageRenderEnvironment;
import com.ixleza.annotate.renderer.RenderingEngineRegistrar;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.internals.reflection.PropertyAccessor;
import com.ixleza.products.AtalaInternal;

import java.awt.Dimension;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Collection;

public class WebAnnotationController {
    /**
     * Factor from annotation units to output pixels; at 1.0 the image size is the bounds rounded
     * to whole pixels.
     */
    private double scale = 1.0D;

    // Clones the annotation; when the flag property is set and a brush property exists,
    // the clone's brush gets half alpha and the flag is cleared on the clone.
    private static AnnotationData prepareClone(AnnotationData original) {
        AnnotationData copy = (AnnotationData)original.clone();
        PropertyAccessor brushProperty = PropertyAccessor.fromName(original.getClass(), strings[8]);
        PropertyAccessor flagProperty = PropertyAccessor.fromName(original.getClass(), strings[7]);
        boolean flagSet = flagProperty != null && ((Boolean)flagProperty.getValue(original)).booleanValue();
        if (flagSet && 
            brushProperty != null) {
            AnnotationBrush brush = (AnnotationBrush)brushProperty.getValue(copy);
            Color c = brush.getColor();
            // Alpha is the first argument of this Color constructor, as the all-zero colours below
            // show, so the original alpha is replaced by 128 rather than halved.
            brush.setColor(new Color(128, c.getR(), c.getG(), c.getB()));
            flagProperty.setValue(copy, Boolean.valueOf(false));
            // The brush is written back through the setter instead of relying on the getter
            // returning a live reference.
            brushProperty.setValue(copy, brush);
        } 
        return copy;
    }

    // Makes the pen of the given annotation transparent and returns a new, unfilled copy
    // that carries the pen and is shrunk by one pixel at the given scale; null if there is nothing to outline.
    private static AnnotationData createBorderCopy(AnnotationData original, float scaleW, float scaleH) {
        AnnotationData copy = null;
        Class<?> annClass = original.getClass();
        PropertyAccessor penProperty = PropertyAccessor.fromName(annClass, strings[6]);
        AnnotationPen pen = (penProperty != null) ? (AnnotationPen)penProperty.getValue(original) : null;
        // Only width and height both zero counts as empty, so a flat shape with some height still
        // gets a border.
        boolean sizeIsZero = (original.getWidth() == 0.0D && original.getHeight() == 0.0D);
        if (pen != null && pen.getColor().getA() != 0 && !sizeIsZero) {
            // Each side loses floor(1/scale) units: at scale 1, width 100 becomes 99; at 0.5,
            // floor(2) gives 98; at 2, floor(0.5) is 0 and nothing is removed.
            Point2D.Float adjustment = new Point2D.Float((float)(original.getWidth() - Math.floor((1.0F / scaleW))), (float)(original.getHeight() - (float)Math.floor((1.0F / scaleH))));
            // If either side would drop to zero or below, for example width 1 at scale 1, null is
            // returned and the pen is left untouched.
            if (adjustment.getX() > 0.0D && adjustment.getY() > 0.0D) {
                PropertyAccessor fillBrushProperty = PropertyAccessor.fromName(annClass, strings[5]);
                PropertyAccessor collectionProperty = PropertyAccessor.fromName(annClass, strings[3]);
                PropertyAccessor firstCopiedProperty = PropertyAccessor.fromName(annClass, strings[1]);
                PropertyAccessor secondCopiedProperty = PropertyAccessor.fromName(annClass, strings[2]);
                AnnotationPen temp = pen.clone();
                temp.setColor(new Color(0, 0, 0, 0));
                // Blanking the pen on the object passed in, which is the clone at the call site,
                // stops the main render from drawing an outline; the real pen goes onto the copy
                // further down.
                penProperty.setValue(original, temp);
                try {
                    // Needs a public no-argument constructor; any failure becomes
                    // InvalidOperationException carrying the class name and cause, after the pen
                    // has already been blanked.
                    copy = (AnnotationData)annClass.getConstructor(new Class[0]).newInstance(new Object[0]);
                } catch (Throwable t) {
                    throw new InvalidOperationException(strings[4] + annClass.getName() + strings[0] + t.getMessage());
                } 
                copy.setRotation(original.getRotation());
                copy.setTransform(original.getTransform());
                if (original.isMirroredHorizontally())
                    copy.mirror(MirrorDirection.HORIZONTAL, true); 
                if (original.isMirroredVertically())
                    copy.mirror(MirrorDirection.VERTICAL, true); 
                // Source elements are appended to whatever the new instance already holds in that
                // collection.
                if (collectionProperty != null) {
                    Collection collectionTo = (Collection)collectionProperty.getValue(copy);
                    Collection collectionFrom = (Collection)collectionProperty.getValue(original);
                    collectionTo.addAll(collectionFrom);
                } 
                if (firstCopiedProperty != null)
                    firstCopiedProperty.setValue(copy, firstCopiedProperty.getValue(original)); 
                if (secondCopiedProperty != null)
                    secondCopiedProperty.setValue(copy, secondCopiedProperty.getValue(original)); 
                copy.setWidth(adjustment.getX());
                copy.setHeight(adjustment.getY());
                // The location is kept, so the shrink stays anchored at the same point instead of
                // being centred.
                copy.setLocation(original.getLocation());
                if (fillBrushProperty != null)
                    fillBrushProperty.setValue(copy, new AnnotationBrush(new Color(0, 0, 0, 0))); 
                penProperty.setValue(copy, pen);
            } 
        } 
        return copy;
    }

    @AtalaInternal
    public AtalaImage createAnnotationImage(AnnotationData original) throws IOException {
        return createAnnotationImage(original, 
                RenderingEngineRegistrar.getInstance().getRenderingEngine(original.getClass()));
    }

    protected AtalaImage createAnnotationImage(AnnotationData original, AnnotationRenderingEngine engine) throws IOException {
        Dimension size = new Dimension((int)Math.round(original.getBounds().getWidth() * this.scale), (int)Math.round(original
                .getBounds().getHeight() * this.scale));
        // Real scale after rounding: bounds width 10.4 at scale 1 gives 10 pixels, so scaleW is
        // 10/10.4, about 0.96.
        float scaleW = (float)(size.getWidth() / original.getBounds().getWidth());
        float scaleH = (float)(size.getHeight() / original.getBounds().getHeight());
        // The 64 by 64 fallback applies only when both sides round to zero, and the scale factors
        // computed above are not updated.
        if (size.getWidth() == 0.0D && size.getHeight() == 0.0D)
            size = new Dimension(64, 64); 
        AnnotationData copy = prepareClone(original);
        // Must run after prepareClone so the pen is blanked on the clone, not on the argument.
        AnnotationData borderCopy = createBorderCopy(copy, scaleW, scaleH);
        AtalaImage retVal = new AtalaImage((int)size.getWidth(), (int)size.getHeight(), PixelFormat.PIXEL_32BPP_BGRA);
        AffineTransform affine = new AffineTransform();
        affine.scale(scaleW, scaleH);
        // Scale followed by translate applies the translate to points first: with bounds x 50 and
        // scale 2, x 60 lands at (60 - 50) * 2 = 20.
        affine.translate(-copy.getBounds().getX(), -copy.getBounds().getY());
        BufferedImage bitmap = retVal.toBufferedImage();
        BufferedImageRenderEnvironment env = new BufferedImageRenderEnvironment(bitmap);
        // The transform is combined with the one the Graphics already has, not put in its place.
        env.getGraphics().transform(affine);
        env.getGraphics().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        engine.renderAnnotation(copy, env);
        // Drawn second so the outline sits on top of the body.
        if (borderCopy != null)
            engine.renderAnnotation(borderCopy, env); 
        // The result is rebuilt from the bitmap the engine drew on, not from retVal.
        return AtalaImage.fromBufferedImage(bitmap);
    }

    /**
     * Indexes are fixed: prepareClone and createBorderCopy read entries as property names, and
     * entries 4 and 0 frame the constructor error message.
     */
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    /**
     * XORs each character with one of five masks chosen by position mod 5, cycling every five
     * characters, then interns the result. Since XOR undoes itself, applying it twice returns the
     * input.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 31;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 9;
                    break;
                default:
                    mask = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
