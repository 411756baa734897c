package com.ixleza.pdfdoc.midlevel;

/**
 * A border effect dictionary (/BE): its style (/S: S no effect, C cloudy) and intensity (/I, 0 to 2).
 */
public class BorderEffect extends DelayableObject {
    /** The border effect styles, by their PDF names. */
    public enum Style {
        S, C
    }

    private Style s;
    private double i;

    @PdfProperty
    public Style getS() { return s; }
    public void setS(Style value) { s = value; }

    @PdfProperty
    public double getI() { return i; }
    public void setI(double value) { i = value; }
}
