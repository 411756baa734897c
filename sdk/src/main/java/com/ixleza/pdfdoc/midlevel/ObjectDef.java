package com.ixleza.pdfdoc.midlevel;

/**
 * An indirect object: its definition ("id gen obj ... endobj", the object set) or a reference to it
 * ("id gen R", the object loaded through the document on first use).
 */
public class ObjectDef extends PdfObject {
    private final int id;
    private final int generation;
    private PdfObject object;

    public ObjectDef(int id, int generation) {
        this.id = id;
        this.generation = generation;
    }

    public int getId() {
        return id;
    }

    public int getGeneration() {
        return generation;
    }

    /** @return the object; a reference is loaded through the document (none given: as far as known) */
    public PdfObject getObject(PdfDocument2 document) {
        if (object == null && document != null)
            object = document.getObject(id, generation, PdfObject.class);
        return object;
    }

    public void setObject(PdfObject object) {
        this.object = object;
    }

    @Override
    public ObjectType getType() {
        return ObjectType.OBJECT_DEF;
    }

    @Override
    public String toString() {
        return id + " " + generation;
    }
}
