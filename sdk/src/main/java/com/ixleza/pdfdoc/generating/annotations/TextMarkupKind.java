package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.AnnotationSubType;

/**
 * The kind of a text markup annotation.
 */
public enum TextMarkupKind {
    HIGHLIGHT, UNDERLINE, SQUIGGLY, STRIKE_OUT;

    /** @return the annotation subtype of the kind (same name) */
    public AnnotationSubType toMLAnnotSubType() {
        return AnnotationSubType.valueOf(name());
    }

    /** @return the kind of a text markup annotation's subtype */
    public static TextMarkupKind fromMLAnnotSubType(AnnotationSubType subtype) {
        return valueOf(subtype.name());
    }
}
