package com.ixleza.pdfdoc.midlevel;

/**
 * The kinds of PDF objects (also called PdfType and PdfObjectType by some files).
 */
public enum ObjectType {
    ARRAY, BINARY_DATA, BOOLEAN, DICTIONARY, MARK, NAME, NULL, NUMBER, OBJECT_DEF, PROCEDURE, STREAM, STRING,
    X_OBJECT, ACTION, SIG_REF
}
