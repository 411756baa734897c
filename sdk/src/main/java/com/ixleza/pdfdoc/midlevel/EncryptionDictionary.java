/*
 * Holds the encryption dictionary's entries as properties, which the inherited property code reads
 * and writes, and keeps a file key beside them that is never written as an entry. toStream turns
 * off string encryption in the write context while the inherited writing runs, so O, U and the
 * other strings go out as they are. writeCustomProperty writes Filter as a PDF name and leaves
 * every other entry to the default writing.
 */
package com.ixleza.pdfdoc.midlevel;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * The encryption dictionary of the standard security handler (/Encrypt), with the file key computed from a
 * password (not an entry).
 */
public class EncryptionDictionary extends Encryption {
    private String filter;
    private int v;
    /**
     * 40 is the PDF default of /Length, in bits.
     */
    private int length = 40;
    private int r;
    private byte[] o;
    private byte[] u;
    /**
     * Starts as an empty set rather than null, so getP returns null only after setP(null).
     */
    private EnumSet<Permission> p = EnumSet.noneOf(Permission.class);
    /**
     * True is the PDF default of /EncryptMetadata.
     */
    private boolean encryptMetadata = true;
    private DelayableObject cf;
    private byte[] key;

    @PdfProperty(flags = 8)
    public String getFilter() { return filter; }
    public void setFilter(String value) { filter = value; }

    @PdfProperty(flags = 4)
    public int getV() { return v; }
    public void setV(int value) { v = value; }

    @PdfProperty(flags = 4, version = 1.4)
    public int getLength() { return length; }
    public void setLength(int value) { length = value; }

    @PdfProperty(flags = 8)
    public int getR() { return r; }
    public void setR(int value) { r = value; }

    @PdfProperty(flags = 8)
    public byte[] getO() { return o; }
    public void setO(byte[] value) { o = value; }

    @PdfProperty(flags = 8)
    public byte[] getU() { return u; }
    public void setU(byte[] value) { u = value; }

    @PdfProperty(flags = 8, elementClass = Permission.class)
    public EnumSet<Permission> getP() { return p; }
    public void setP(EnumSet<Permission> value) { p = value; }

    @PdfProperty(flags = 4, version = 1.5)
    public boolean getEncryptMetadata() { return encryptMetadata; }
    public void setEncryptMetadata(boolean value) { encryptMetadata = value; }

    @PdfProperty(flags = 4, version = 1.5)
    public DelayableObject getCF() { return cf; }
    public void setCF(DelayableObject value) { cf = value; }

    public byte[] getKey() { return key; }
    public void setKey(byte[] value) { key = value; }

    /** The dictionary's own strings are never encrypted. */
    @Override
    public void toStream(XrefEntry ref, WriteContext context) throws IOException {
        // The finally block turns encryption back on even when writing throws, so a failed write
        // of this dictionary cannot leave the rest of the file unencrypted.
        context.suspendEncryption();
        try {
            super.toStream(ref, context);
        } finally {
            context.resumeEncryption();
        }
    }

    @Override
    protected boolean writeCustomProperty(String name, Object value, PropertyInfo info,
            HashMap<String, PdfPropertyValue> written, XrefEntry ref, WriteContext context) throws IOException {
        // Returning false hands every other name, and a null Filter, back to the default writing.
        if (!name.equals("Filter") || value == null)
            return false;
        writeName(name, ref, context);
        // The cast relies on Filter holding the String that getFilter returns.
        writeName((String) value, ref, context);
        context.getWriter().println();
        return true;
    }
}
