package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;
import java.util.HashMap;

/**
 * A compressed object stream (/Type /ObjStm): N pairs of object number and offset, then the objects from /First.
 */
public class ObjectStream {
    private final HashMap<Integer, Long> offsets = new HashMap<Integer, Long>();
    private final ByteArrayImageInputStream data;

    public ObjectStream(PdfDictionary dict, PdfDocument2 document) {
        try {
            data = new ByteArrayImageInputStream(document.getStreamData(dict));
            int n = (int) ((PdfNumber) dict.get("N")).getIValue();
            long first = ((PdfNumber) dict.get("First")).getIValue();
            PdfCharacters scanner = new PdfCharacters(data);
            for (int i = 0; i < n; i++) {
                int id = Integer.parseInt(scanner.getToken().getText());
                offsets.put(id, first + Long.parseLong(scanner.getToken().getText()));
            }
        } catch (IOException e) {
            throw new PdfException(e.getMessage());
        }
    }

    /** @return the definition of the object with the number, or null when the stream doesn't hold it */
    public PdfObject getObjectById(int id, PdfDocument2 document) {
        Long offset = offsets.get(id);
        if (offset == null)
            return null;
        try {
            data.seek(offset);
            ContentParser parser = new ContentParser(document, data);
            parser.run();
            ObjectDef def = new ObjectDef(id, 0);
            def.setObject(parser.depth() == 0 ? null : parser.index(parser.depth() - 1));
            return def;
        } catch (IOException e) {
            throw new PdfException(e.getMessage());
        }
    }
}
