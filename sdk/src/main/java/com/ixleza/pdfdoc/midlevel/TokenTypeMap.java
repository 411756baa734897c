package com.ixleza.pdfdoc.midlevel;

/**
 * Switch map of PdfObject.fromToken: 1 comment (no object), 2 name, 3 number, 4 literal string,
 * 5 hex string, 6 and up the words and delimiters that the procedure set defines.
 */
final class TokenTypeMap {
    static final int[] switchMap = new int[TokenType.values().length];

    static {
        int next = 6;
        for (TokenType t : TokenType.values()) {
            switch (t) {
            case COMMENT: switchMap[t.ordinal()] = 1; break;
            case NAME: switchMap[t.ordinal()] = 2; break;
            case NUMBER: switchMap[t.ordinal()] = 3; break;
            case STRING: switchMap[t.ordinal()] = 4; break;
            case HEX_ARRAY: switchMap[t.ordinal()] = 5; break;
            default: switchMap[t.ordinal()] = next++; break;
            }
        }
    }

    private TokenTypeMap() {
    }
}
