package com.ixleza.pdfdoc.midlevel;

/**
 * The objects (mostly procedures) that the words of a stream stand for.
 */
public interface ProcSet {
    PdfObject get(String key);
}
