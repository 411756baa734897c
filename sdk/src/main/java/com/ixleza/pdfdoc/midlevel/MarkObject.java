package com.ixleza.pdfdoc.midlevel;

/**
 * A mark pushed on the parser's stack by an opening delimiter.
 */
public class MarkObject extends PdfObject {
    private final MarkType markType;

    public MarkObject(MarkType markType) {
        this.markType = markType;
    }

    public MarkType getMarkType() {
        return markType;
    }

    @Override
    public ObjectType getType() {
        return ObjectType.MARK;
    }
}
