package com.ixleza.pdfdoc.midlevel;

/**
 * Destinations by name: the catalog's /Dests dictionary (PDF 1.1) or the /Dests name tree of the name
 * dictionary (its /Names pairs and /Kids). Kept as read; looked up on demand.
 */
public class NamedDestinations extends DelayableObject {
    private PdfDocument2 document;
    private PdfDictionary dict;
    private XrefEntry entry;

    @Override
    protected void initializeFromFilePdfDict(PdfDocument2 document, PdfDictionary dict, boolean isEncrypted,
            XrefEntry entry) {
        super.initializeFromFilePdfDict(document, dict, isEncrypted, entry);
        this.document = document;
        this.dict = dict;
        this.entry = entry;
    }

    /** @return the destination of the name, or null */
    public PdfDestination lookUp(String name) {
        PdfObject value = dict == null ? null : find(dict, name, 0);
        return value == null ? null : new PdfDestination(value, document, entry);
    }

    private PdfObject find(PdfDictionary node, String name, int depth) {
        PdfObject names = document.dereferenceFileObjectIfNeeded(node.get("Names"));
        PdfObject kids = document.dereferenceFileObjectIfNeeded(node.get("Kids"));
        if (names instanceof PdfArray) {
            PdfArray pairs = (PdfArray) names;
            for (int i = 0; i + 1 < pairs.length(); i += 2) {
                if (name.equals(textOf(document.dereferenceFileObjectIfNeeded(pairs.get(i)))))
                    return pairs.get(i + 1);
            }
            return null;
        }
        if (kids instanceof PdfArray) {
            for (int i = 0; i < ((PdfArray) kids).length() && depth < 32; i++) {
                PdfObject kid = document.dereferenceFileObjectIfNeeded(((PdfArray) kids).get(i));
                PdfObject found = kid instanceof PdfDictionary ? find((PdfDictionary) kid, name, depth + 1) : null;
                if (found != null)
                    return found;
            }
            return null;
        }
        return node.get(name);
    }
}
