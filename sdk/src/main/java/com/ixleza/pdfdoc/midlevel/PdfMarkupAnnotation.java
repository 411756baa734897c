package com.ixleza.pdfdoc.midlevel;

/**
 * Base of the markup annotations (text, stamp, shapes, text markup …): with the author's title (/T).
 */
public class PdfMarkupAnnotation extends PdfAnnotation {
    private String t;

    @PdfProperty(version = 1.1)
    public String getT() { return t; }
    public void setT(String value) { t = value; }
}
