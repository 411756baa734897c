package com.ixleza.pdfdoc.midlevel;

/**
 * The catalog's permissions dictionary (/Perms): the certification signature's reference (/DocMDP).
 */
public class PermsDict extends DelayableObject {
    private DelayableObject docMDP;

    @PdfProperty(flags = 6, version = 1.5)
    public DelayableObject getDocMDP() { return docMDP; }
    public void setDocMDP(DelayableObject value) { docMDP = value; }
}
