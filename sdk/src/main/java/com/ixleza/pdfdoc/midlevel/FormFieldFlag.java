/*
 * Gives each submit-form and reset-form flag its own bit mask; masks are combined with bitwise OR
 * into a /Flags value.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The /Flags bits of the submit-form and reset-form actions.
 */
public enum FormFieldFlag {
    INCLUDE_EXCLUDE(1), INCLUDE_NO_VALUE_FIELDS(1 << 1), EXPORT_FORMAT(1 << 2), GET_METHOD(1 << 3),
    SUBMIT_COORDINATES(1 << 4), XFDF(1 << 5), INCLUDE_APPEND_SAVES(1 << 6), INCLUDE_ANNOTATIONS(1 << 7),
    SUBMIT_PDF(1 << 8), CANONICAL_FORMAT(1 << 9), EXCL_NON_USER_ANNOTS(1 << 10), EXCL_F_KEY(1 << 11),
    /**
     * 1 << 12 has no constant here, so EMBED_FORM is 8192.
     */
    EMBED_FORM(1 << 13);

    private final int mask;

    FormFieldFlag(int mask) {
        this.mask = mask;
    }

    public int getMask() {
        return mask;
    }
}
