package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import java.util.Arrays;

/**
 * Concrete implementation for drawing to a PageContentRenderer object using a graphics object
 *
 */
class GraphicsDrawingSurface extends PdfDrawingSurface {
    PageContentRenderer pageContent;

    int depth;

    private boolean isActive() {
        return this.depth > 0;
    }

    public GraphicsDrawingSurface(PageContentRenderer pageContent) {
        this.pageContent = pageContent;
    }

    /**
     * Push drawing surface
     */
    @Override
    public void begin() {
        if (!this.isActive())
            this.pageContent.drawingSurfaceBegun();
        this.depth++;
    }

    private void checkActive() {
        if (!isActive())
            throw new PdfException(messages[1]);
    }

    @Override
    public void addPath(Iterable<PdfPathOperation> path) {
        if (path == null)
            throw new IllegalArgumentException(messages[3]);
        this.checkActive();
        this.addPath(path, PdfTransform.identity());
    }

    @Override
    public void addPath(Iterable<PdfPathOperation> path, PdfPoint translatePoint) {
        if (path == null)
            throw new IllegalArgumentException(messages[2]);
        this.checkActive();
        this.addPath(path, PdfTransform.translate(translatePoint.getX(), translatePoint.getY()));
    }

    @Override
    public void addPath(Iterable<PdfPathOperation> path, PdfTransform transform) {
        if (path == null)
            throw new IllegalArgumentException(messages[9]);
        if (transform == null)
            throw new IllegalArgumentException(messages[10]);
        this.checkActive();
        if (!transform.isInvertable()) {
            //no matter what the path, if it can't be transformed it'll be trivial
            return;
        }
        PdfTransform inverse = transform.getInverse();
        applyTransformation(transform);
        for (PdfPathOperation pathOp : path) {
            switch (pathOp.getAction()) {
                case MOVE:
                    pageContent.getGraphics().moveTo(pathOp.getPoints().get(0).getX(), pathOp.getPoints().get(0).getY());
                    break;
                case LINE:
                    pageContent.getGraphics().lineTo(pathOp.getPoints().get(0).getX(), pathOp.getPoints().get(0).getY());
                    break;
                case CURVE:
                    pageContent.getGraphics().curveTo(
                            pathOp.getPoints().get(0).getX(),
                            pathOp.getPoints().get(0).getY(),
                            pathOp.getPoints().get(1).getX(),
                            pathOp.getPoints().get(1).getY(),
                            pathOp.getPoints().get(2).getX(),
                            pathOp.getPoints().get(2).getY());
                    break;
                case CLOSE:
                    pageContent.getGraphics().closePath();
                    break;
                default:
                    throw new PdfException(messages[11]);
            }
        }
        applyTransformation(inverse);
    }

    @Override
    public void addRect(final PdfBounds rect) {
        this.checkActive();
        this.addRect(rect, PdfTransform.identity());
    }

    /**
     * Adds a rectangle to the open path. The origin (bottom/left) of the rect is set using the
     * passed point.
     */
    @Override
    public void addRect(PdfBounds rect, PdfPoint translatePoint) {
        this.checkActive();
        this.addRect(rect, PdfTransform.translate(translatePoint.getX(), translatePoint.getY()));
    }

    @Override
    public void addRect(final PdfBounds rect, final PdfTransform transform) {
        if (transform == null)
            throw new IllegalArgumentException(messages[12]);
        this.checkActive();
        if (!transform.isInvertable()) {
            //no matter what rect, if it can't be antitransformed it'll be trivial
            return;
        }
        PdfTransform inverse = transform.getInverse();
        applyTransformation(transform);
        pageContent.getGraphics().rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
        applyTransformation(inverse);
    }

    @Override
    public void stroke(final PdfLineStyle lineStyle, final PdfColor lineColor) {
        if (lineStyle == null)
            throw new IllegalArgumentException(messages[21]);
        if (lineColor == null)
            throw new IllegalArgumentException(messages[20]);
        this.checkActive();
        this.applyLineStyle(lineStyle);
        this.pageContent.applyStrokeColorToGraphics(lineColor);
        this.pageContent.getGraphics().stroke(false);
    }

    @Override
    public void fill(final PdfFillMethod fillMethod, final PdfColor fillColor) {
        if (fillColor == null)
            throw new IllegalArgumentException(messages[4]);
        this.checkActive();
        this.pageContent.applyFillColorToGraphics(fillColor);
        this.pageContent.getGraphics().fill(fillMethod == PdfFillMethod.EVEN_ODD);
    }

    @Override
    public void fillAndStroke(final PdfFillMethod fillMethod, final PdfColor fillColor, final PdfLineStyle lineStyle, final PdfColor lineColor) {
        if (lineStyle == null)
            throw new IllegalArgumentException(messages[15]);
        if (fillColor == null)
            throw new IllegalArgumentException(messages[14]);
        if (lineColor == null)
            throw new IllegalArgumentException(messages[13]);
        this.checkActive();
        this.pageContent.applyFillColorToGraphics(fillColor);
        this.applyLineStyle(lineStyle);
        this.pageContent.applyStrokeColorToGraphics(lineColor);
        this.pageContent.getGraphics().fillStroke(false, fillMethod == PdfFillMethod.EVEN_ODD);
    }

    /**
     * Applies current fill method to current path and sets it as current clip.  Path
     * will not be painted.
     */
    @Override
    public void clip(final PdfFillMethod fillMethod) {
        this.clip(fillMethod, false);
    }

    /**
     * Clip the current path using the given fill method and optionally ALSO use the linestyle
     * of the current graphic state when clipping to generate the stroke used in creating the clip.
     *
     * @param fillMethod The fill method to use when clipping the path
     * @param useStyle Whether or not to use the stroke style
     */
    @Override
    public void clip(final PdfFillMethod fillMethod, boolean useStyle) {
        this.checkActive();
        this.pageContent.getGraphics().clip(fillMethod == PdfFillMethod.EVEN_ODD, useStyle);
    }

    /**
     * Pop drawing surface
     */
    @Override
    public void end() {
        if (!this.isActive())
            throw new PdfException(messages[18]);
        this.depth--;
        if (!this.isActive())
            this.pageContent.drawingSurfaceEnded();
    }

    private void applyLineStyle(final PdfLineStyle lineStyle) {
        if (lineStyle == null)
            throw new IllegalArgumentException(messages[16]);
        if (pageContent.getGState().getLineStyle().getCapStyle() != lineStyle.getCapStyle()) {
            pageContent.getGState().getLineStyle().setCapStyle(lineStyle.getCapStyle());
            pageContent.getGraphics().setLineCap(lineStyle.getCapStyle().toMLLineCapStyle());
        }
        if (pageContent.getGState().getLineStyle().getJoinStyle() != lineStyle.getJoinStyle()) {
            pageContent.getGState().getLineStyle().setJoinStyle(lineStyle.getJoinStyle());
            pageContent.getGraphics().setLineJoin(lineStyle.getJoinStyle().toMLLineJoinStyle());
        }
        if (pageContent.getGState().getLineStyle().getMiterLimit() != lineStyle.getMiterLimit()) {
            pageContent.getGState().getLineStyle().setMiterLimit(lineStyle.getMiterLimit());
            pageContent.getGraphics().setMiterLimit(lineStyle.getMiterLimit());
        }
        if (pageContent.getGState().getLineStyle().getWidth() != lineStyle.getWidth()) {
            pageContent.getGState().getLineStyle().setWidth(lineStyle.getWidth());
            pageContent.getGraphics().setLineWidth(lineStyle.getWidth());
        }
        this.applyDashPattern(lineStyle.getDashPattern(), lineStyle.getDashPhase());
    }

    private void applyDashPattern(final double[] dashPattern, final int dashPhase) {
        // Nothing to emit when phase and pattern already match the graphics state.
        if (pageContent.getGState().getLineStyle().getDashPhase() == dashPhase
                && !dashPatternDiffers(dashPattern, pageContent.getGState().getLineStyle().getDashPattern())) {
            return;
        }
        double[] newPattern = Arrays.copyOf(dashPattern, dashPattern.length);
        pageContent.getGraphics().setDashPattern(newPattern, dashPhase);
        pageContent.getGState().getLineStyle().setDashPhase(dashPhase);
        pageContent.getGState().getLineStyle().setDashPattern(newPattern);
    }

    private boolean dashPatternDiffers(double[] testPattern, double[] basePattern) {
        if (testPattern.length != basePattern.length) {
            return true;
        }
        for (int i = 0; i < basePattern.length; i++) {
            if (testPattern[i] != basePattern[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies a transformation to the graphic state
     */
    @Override
    public void applyTransformation(final PdfTransform transformation) {
        if (transformation.isIdentity())
            return;
        this.pageContent.getGraphics().transform(transformation);
        this.pageContent.getGState().getCTM().concat(transformation);
    }

    /**
     * Places the image (XObject) with the passed name at the specified page loctaion
     */
    @Override
    public void placeImage(final String imageName, final String colorSpaceName, final PdfPoint location) {
        PdfImageResource image = pageContent.getGlobalResources().getImages().get(imageName);
        if (image == null)
            throw new PdfException(messages[6] + imageName);
        this.placeImage(imageName, colorSpaceName, new PdfBounds(location.getX(), location.getY(), image.getImageInfo().getWidth(), image.getImageInfo().getHeight()));
    }

    /**
     * Places the image (XObject) with the passed name at the specified page loctaion
     */
    @Override
    public void placeImage(final String imageName, final String colorSpaceName, final PdfBounds location) {
        PdfImageResource image = pageContent.getGlobalResources().getImages().get(imageName);
        if (image == null)
            throw new PdfException(messages[17] + imageName);

        PdfTransform transform = PdfTransform.scale(location.getWidth(), location.getHeight());
        transform.getMatrix()[4] = location.getLeft();
        transform.getMatrix()[5] = location.getBottom();
        this.drawImage(imageName, image, colorSpaceName, transform);
    }

    /**
     * Places an image (XObject) with the passed name and applies the transform. The image
     * occupies the square from lower left of 0,0 to upper right of 1,1 in default image space.
     */
    @Override
    public void placeImage(final String imageName, final String colorSpaceName, final PdfTransform transform) {
        PdfImageResource image = pageContent.getGlobalResources().getImages().get(imageName);
        if (image == null)
            throw new PdfException(messages[19] + imageName);
        this.drawImage(imageName, image, colorSpaceName, transform);
    }

    private void drawImage(final String imageName, final PdfImageResource image, final String colorSpaceName, final PdfTransform transform) {
        if (!transform.isInvertable()) {
            //no matter what the image, if it can't be antitransformed it'll be trivial
            return;
        }
        PdfTransform inverse = transform.getInverse();
        applyTransformation(transform);

        pageContent.referToColorSpace(colorSpaceName);
        String imageReferenceName = pageContent.referToImage(imageName);
        pageContent.getGraphics().xObject(imageReferenceName);

        applyTransformation(inverse);
    }

    /**
     * Places the template with the passed name at the specified page loctaion
     */
    @Override
    public void placeTemplate(final String templateName, final PdfPoint location) {
        PdfTemplateResource template = pageContent.getGlobalResources().getTemplates().get(templateName);
        if (template == null)
            throw new PdfException(messages[7] + templateName);
        this.placeTemplate(templateName, new PdfBounds(location.getX(), location.getY(), template.getTemplate().getBounds().getWidth(), template.getTemplate().getBounds().getHeight()));
    }

    /**
     * Places the template with the passed name at the specified page loctaion
     */
    @Override
    public void placeTemplate(final String templateName, final PdfBounds templateRect) {
        PdfTemplateResource template = pageContent.getGlobalResources().getTemplates().get(templateName);
        if (template == null)
            throw new PdfException(messages[8] + templateName);
        PdfBounds bounds = template.getTemplate().getBounds();
        PdfTransform transform = PdfTransform.scale(templateRect.getWidth() / bounds.getWidth(), templateRect.getHeight() / bounds.getHeight());
        transform.getMatrix()[4] = templateRect.getLeft();
        transform.getMatrix()[5] = templateRect.getBottom();

        this.drawTemplate(templateName, template, transform);
    }

    /**
     * Places a template with the passed name and applies the transform.
     */
    @Override
    public void placeTemplate(final String templateName, final PdfTransform transform) {
        PdfTemplateResource template = pageContent.getGlobalResources().getTemplates().get(templateName);
        if (template == null)
            throw new PdfException(messages[0] + templateName);

        this.drawTemplate(templateName, template, transform);
    }

    private void drawTemplate(final String templateName, final PdfTemplateResource template, final PdfTransform transform) {
        if (!transform.isInvertable()) {
            //no matter what the template, if it can't be antitransformed it'll be trivial
            return;
        }
        PdfTransform inverse = transform.getInverse();
        applyTransformation(transform);

        String templateReferenceName = pageContent.referToTemplate(templateName);
        pageContent.getGraphics().xObject(templateReferenceName);

        applyTransformation(inverse);
    }

    /**
     * InitiatesMarked Content tagging which must be ended by a later call to
     * <c>endMarkedContent</c> to maintain balanced BMC/EMC operators in
     * the graphics stream.
     * @param tag The tag to use identifying the content of this marked block.
     */
    @Override
    public void beginMarkedContent(final String tag) {
        if (tag == null)
            throw new IllegalArgumentException(messages[5]);

        this.pageContent.getGraphics().BMC(tag);
    }

    /**
     * Closes a block of marked content.
     *
     * Every call to <c>beginMarkedContent</c> must be paired with a call to this
     * method to balance the BMC/EMC operators in the graphics stream.
     */
    @Override
    public void endMarkedContent() {
        this.pageContent.getGraphics().EMC();
    }

    private final static String[] messages;
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] msgs = new String[22];
        for (int i = 0; i < msgs.length; i++)
            msgs[i] = decode(encoded[i]);
        messages = msgs;
    }

    // Each character is XORed with a repeating five-value key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 40;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
