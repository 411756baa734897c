package com.ixleza.pdfdoc.midlevel;

/**
 * The PDF null object.
 */
public class PdfNull extends PdfObject {
    @Override
    public ObjectType getType() {
        return ObjectType.NULL;
    }
}
