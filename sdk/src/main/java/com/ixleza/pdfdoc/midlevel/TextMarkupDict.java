package com.ixleza.pdfdoc.midlevel;

/**
 * A text markup annotation dictionary (highlight, underline, squiggly, strike out) with the quadrilaterals it
 * marks (/QuadPoints).
 */
public class TextMarkupDict extends ActionDict {
    private AnnotationSubType subtype;
    private double[] quadPoints;

    public TextMarkupDict() {
        this(AnnotationSubType.HIGHLIGHT);
    }

    public TextMarkupDict(AnnotationSubType subtype) {
        this.subtype = subtype;
    }

    @PdfProperty(flags = 8)
    public String getType() { return "Annot"; }

    @PdfProperty(flags = 8)
    public AnnotationSubType getSubtype() { return subtype; }
    public void setSubtype(AnnotationSubType value) { subtype = value; }

    @PdfProperty(flags = 8)
    public double[] getQuadPoints() { return quadPoints; }
    public void setQuadPoints(double[] value) { quadPoints = value; }
}
