package com.ixleza.pdfdoc.midlevel;

/**
 * What a mark on the parser's stack opens.
 */
public enum MarkType {
    DICTIONARY, ARRAY, PROCEDURE
}
