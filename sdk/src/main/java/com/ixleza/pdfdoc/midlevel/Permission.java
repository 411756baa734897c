package com.ixleza.pdfdoc.midlevel;

import java.util.EnumSet;

/**
 * The user access permissions of an encrypted document (bits of /P); the RESERVED ones are the bits the
 * standard security handler requires set.
 */
public enum Permission {
    PRINT(1 << 2), MODIFY(1 << 3), COPY(1 << 4), ANNOTATE(1 << 5), FILL_FORMS(1 << 8), EXTRACT_FOR_ACCESSIBILITY(1 << 9),
    ASSEMBLE(1 << 10), PRINT_HIGH_QUALITY(1 << 11), RESERVED_7_8(3 << 6), RESERVED_13_32(0xfffff000);

    private final int mask;

    Permission(int mask) {
        this.mask = mask;
    }

    public int getMask() {
        return mask;
    }

    /** @return every permission (no reserved bits) */
    public static EnumSet<Permission> getDefault() {
        return EnumSet.range(PRINT, PRINT_HIGH_QUALITY);
    }

    public static EnumSet<Permission> getAllReserved() {
        return EnumSet.of(RESERVED_7_8, RESERVED_13_32);
    }
}
