package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.Quadding;

/**
 * The alignment of the text of a text box annotation (its quadding).
 */
public enum AnnotationTextAlignment {
    LEFT, CENTER, RIGHT;

    /** @return the alignment of a /Q entry (left when there is none) */
    public static AnnotationTextAlignment fromMLAnnotationQuadding(Quadding quadding) {
        if (quadding == Quadding.CENTERED)
            return CENTER;
        if (quadding == Quadding.RIGHT_JUSTIFIED)
            return RIGHT;
        return LEFT;
    }

    public Quadding toMLAnnotationQuadding() {
        switch (this) {
        case CENTER:
            return Quadding.CENTERED;
        case RIGHT:
            return Quadding.RIGHT_JUSTIFIED;
        default:
            return Quadding.LEFT_JUSTIFIED;
        }
    }
}
