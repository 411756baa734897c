package com.ixleza.pdfdoc.midlevel;

/**
 * The /Subtype of an external object.
 */
public enum ObjectSubtype {
    IMAGE, FORM
}
