package com.ixleza.pdfdoc.midlevel;

import java.util.EnumSet;

/**
 * The bits of a form field's /Ff: common, button, text and choice field flags (RICH_TEXT and
 * RADIOS_IN_UNISON share bit 26, of text and radio fields).
 */
public enum FieldFlag {
    READ_ONLY(1), REQUIRED(2), NO_EXPORT(3), MULTILINE(13), PASSWORD(14), NO_TOGGLE_TO_OFF(15), RADIO(16),
    PUSHBUTTON(17), COMBO(18), EDIT(19), SORT(20), FILE_SELECT(21), MULTI_SELECT(22), DO_NOT_SPELL_CHECK(23),
    DO_NOT_SCROLL(24), COMB(25), RICH_TEXT(26), RADIOS_IN_UNISON(26), COMMIT_ON_SEL_CHANGE(27);

    private final int mask;

    FieldFlag(int bit) {
        this.mask = 1 << (bit - 1);
    }

    public int getMask() {
        return mask;
    }

    public static EnumSet<FieldFlag> all() {
        return EnumSet.allOf(FieldFlag.class);
    }
}
