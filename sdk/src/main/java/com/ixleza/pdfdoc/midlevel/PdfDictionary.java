/*
 * Holds a dictionary's entries, keyed by name text in insertion order. It also records whether it
 * is a stream and where the stream data begins, which is -1 until set. getAndDereference follows
 * references through the document before casting, and getValue builds a new map keyed by PdfName.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.SafeCast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A PDF dictionary; a stream is a dictionary whose data starts at getStreamStart().
 */
public class PdfDictionary extends PdfObject {
    /**
     * Insertion order is kept, so keys and getValue list entries in the order they were put;
     * putting an existing key replaces its value but keeps its position.
     */
    private final LinkedHashMap<String, PdfObject> entries = new LinkedHashMap<String, PdfObject>();
    private boolean isStream;
    private long streamStart = -1;

    public PdfObject get(String key) {
        return entries.get(key);
    }

    /** @return the entry, dereferenced through the document, as the type, or null */
    public <T> T getAndDereference(Class<T> type, PdfDocument2 document, String key, XrefEntry entry) {
        PdfObject value = entries.get(key);
        // Without a document, the raw entry, possibly a reference, is cast as it is.
        if (value != null && document != null)
            value = document.dereferenceFileObjectIfNeeded(value, new AtomicReference<XrefEntry>(entry));
        return SafeCast.as(value, type);
    }

    public void put(PdfName key, PdfObject value) {
        entries.put(key.getValue(), value);
    }

    public void put(String key, PdfObject value) {
        entries.put(key, value);
    }

    /** @return the entries by name */
    public Map<PdfName, PdfObject> getValue() {
        // The map is built anew on each call, so changing it does not change the dictionary.
        Map<PdfName, PdfObject> result = new LinkedHashMap<PdfName, PdfObject>();
        for (Map.Entry<String, PdfObject> e : entries.entrySet())
            result.put(PdfName.fromString(e.getKey()), e.getValue());
        return result;
    }

    public Set<String> keys() {
        return entries.keySet();
    }

    public boolean getIsStream() {
        return isStream;
    }

    public void setIsStream(boolean isStream) {
        this.isStream = isStream;
    }

    public long getStreamStart() {
        return streamStart;
    }

    public void setStreamStart(long streamStart) {
        this.streamStart = streamStart;
    }

    @Override
    public ObjectType getType() {
        return ObjectType.DICTIONARY;
    }
}
