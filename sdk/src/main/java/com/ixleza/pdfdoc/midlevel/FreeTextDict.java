package com.ixleza.pdfdoc.midlevel;

/**
 * A free text annotation dictionary: its default appearance string (/DA), alignment (/Q), default style
 * string (/DS), border effect (/BE) and the distances of the text area inside /Rect (/RD: left, top, right,
 * bottom).
 */
public class FreeTextDict extends ActionDict {
    private String da;
    private Quadding q;
    private String ds;
    private BorderEffect be;
    private double[] rd;

    @PdfProperty(flags = 8)
    public String getType() { return "Annot"; }

    @PdfProperty(flags = 8)
    public AnnotationSubType getSubtype() { return AnnotationSubType.FREE_TEXT; }

    @PdfProperty(flags = 8)
    public String getDA() { return da; }
    public void setDA(String value) { da = value; }

    @PdfProperty(flags = 512, version = 1.4)
    public Quadding getQ() { return q; }
    public void setQ(Quadding value) { q = value; }

    @PdfProperty(version = 1.5)
    public String getDS() { return ds; }
    public void setDS(String value) { ds = value; }

    @PdfProperty(version = 1.5)
    public BorderEffect getBE() { return be; }
    public void setBE(BorderEffect value) { be = value; }

    @PdfProperty(version = 1.5)
    public double[] getRD() { return rd; }
    public void setRD(double[] value) { rd = value; }
}
