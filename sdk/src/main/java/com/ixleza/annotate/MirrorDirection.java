package com.ixleza.annotate;

/**
 * The axis an annotation is mirrored about.
 */
public enum MirrorDirection {
    HORIZONTAL,
    VERTICAL
}
