package com.ixleza.pdfdoc.midlevel;

/**
 * The /Trapped entry of the document information (NONE: absent).
 */
public enum TrappingValue {
    FALSE, NONE, TRUE, UNKNOWN
}
