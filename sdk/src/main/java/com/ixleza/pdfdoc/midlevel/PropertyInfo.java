/*
 * Mutable holder for a dictionary entry's annotation data and default value. of copies flags,
 * version and elementClass from a PdfProperty, and keeps the defaults 0, 1.0 and Object.class when
 * the annotation is null. The copy constructors duplicate these values with either the same
 * default value or a new one.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * What the PdfProperty annotation of a dictionary entry says (flags, version, element class), with the
 * entry's default value; handed to the DelayableObject hooks.
 */
public class PropertyInfo {
    private int flags;
    private double version = 1.0;
    private Class<?> elementClass = Object.class;
    /**
     * Never taken from the annotation; it is set separately or through the copy constructor.
     */
    private Object defaultValue;

    public PropertyInfo() {
    }

    public PropertyInfo(PropertyInfo other) {
        this(other, other.defaultValue);
    }

    public PropertyInfo(PropertyInfo other, Object defaultValue) {
        this.flags = other.flags;
        this.version = other.version;
        this.elementClass = other.elementClass;
        this.defaultValue = defaultValue;
    }

    static PropertyInfo of(PdfProperty annotation) {
        PropertyInfo info = new PropertyInfo();
        if (annotation != null) {
            info.flags = annotation.flags();
            info.version = annotation.version();
            info.elementClass = annotation.elementClass();
        }
        return info;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public double getVersion() {
        return version;
    }

    public Class<?> getElementClass() {
        return elementClass;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
