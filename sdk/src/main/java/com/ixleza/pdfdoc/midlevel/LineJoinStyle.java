package com.ixleza.pdfdoc.midlevel;

/**
 * The line join styles of the j operator, in the order of their numbers.
 */
public enum LineJoinStyle {
    MITER, ROUND, BEVEL
}
