package com.ixleza.pdfdoc.midlevel;

/**
 * Classification of the tokens the scanner reads (PdfToken.classifyToken).
 */
public enum TokenType {
    COMMENT, NAME, NUMBER, STRING, HEX_ARRAY, DICT_BEGIN, DICT_END, L_ANGLE, R_ANGLE, L_BRACKET, R_BRACKET,
    L_BRACE, R_BRACE, WORD
}
