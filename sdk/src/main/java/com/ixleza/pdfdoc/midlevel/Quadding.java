package com.ixleza.pdfdoc.midlevel;

/**
 * The justification of a field's text (/Q), written as its code: 0 left, 1 centred, 2 right.
 */
public enum Quadding {
    LEFT_JUSTIFIED, CENTERED, RIGHT_JUSTIFIED
}
