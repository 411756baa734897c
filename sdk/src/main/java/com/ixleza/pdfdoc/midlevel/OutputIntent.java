package com.ixleza.pdfdoc.midlevel;

/**
 * An output intent dictionary (the colour characteristics of the device the document is meant for).
 */
public class OutputIntent extends DelayableObject {
    private String s = "GTS_PDFA1";
    private String outputConditionIdentifier;

    @PdfProperty(flags = 8)
    public String getType() { return "OutputIntent"; }

    @PdfProperty(flags = 8)
    public String getS() { return s; }
    public void setS(String value) { s = value; }

    @PdfProperty(flags = 8)
    public String getOutputConditionIdentifier() { return outputConditionIdentifier; }
    public void setOutputConditionIdentifier(String value) { outputConditionIdentifier = value; }
}
