package com.ixleza.pdfdoc.geometry;

/**
 * The kind of a path segment or path operation.
 */
public enum PathAction {
    MOVE,
    LINE,
    CURVE,
    CLOSE
}
