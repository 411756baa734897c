package com.ixleza.pdfdoc.midlevel;

/**
 * A literal PDF string, escapes already resolved; each char holds one byte.
 */
public class PdfString extends PdfObject {
    private final String value;

    public PdfString(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** @return the string's bytes (one per char) */
    public byte[] getData() {
        byte[] data = new byte[value.length()];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) value.charAt(i);
        return data;
    }

    @Override
    public ObjectType getType() {
        return ObjectType.STRING;
    }

    @Override
    public String toString() {
        return value;
    }
}
