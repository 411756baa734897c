package com.ixleza.pdfdoc.midlevel;

/**
 * Which fields a field-lock dictionary locks (/Action).
 */
public enum FieldLockAction {
    ALL, INCLUDE, EXCLUDE
}
