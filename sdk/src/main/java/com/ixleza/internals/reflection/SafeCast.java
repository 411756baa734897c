package com.ixleza.internals.reflection;

/**
 * A checked cast that gives null instead of throwing.
 */
public final class SafeCast {
    private SafeCast() {
    }

    /** @return the object as the type, or null when it is null or not of that type */
    public static <T> T as(Object object, Class<T> type) {
        return type.isInstance(object) ? type.cast(object) : null;
    }
}
