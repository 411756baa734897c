package com.ixleza.pdfdoc.midlevel;

/**
 * An executable object: a word of the stream that acts on the parser.
 */
public abstract class Procedure extends PdfObject {
    public abstract void execute(ContentParser parser);

    /** @return true when the parser's run ends after this procedure */
    public abstract boolean isTerminal();

    @Override
    public ObjectType getType() {
        return ObjectType.PROCEDURE;
    }
}
