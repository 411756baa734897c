package com.ixleza.pdfdoc.midlevel;

/**
 * The line cap styles of the J operator, in the order of their numbers.
 */
public enum LineCapStyle {
    BUTT, ROUND, SQUARE
}
