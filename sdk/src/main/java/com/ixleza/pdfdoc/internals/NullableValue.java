package com.ixleza.pdfdoc.internals;

/**
 * A value that may be absent (null): a destination's coordinates, written as null when not given.
 */
public class NullableValue<T> {
    private final T value;

    public NullableValue(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public boolean hasValue() {
        return value != null;
    }
}
