package com.ixleza.pdfdoc.midlevel;

/**
 * A file specification dictionary (/F and its file system /FS).
 */
public class PdfFileSpec extends DelayableObject {
    private String fs;
    private String f;

    @PdfProperty(flags = 8)
    public String getType() { return "Filespec"; }

    @PdfProperty(flags = 4)
    public String getFS() { return fs; }
    public void setFS(String value) { fs = value; }

    @PdfProperty(flags = 4)
    public String getF() { return f; }
    public void setF(String value) { f = value; }
}
