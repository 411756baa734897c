package com.ixleza.pdfdoc.midlevel;

/**
 * What the writer does when an object needs a later PDF version than the document's.
 */
public enum VersionMismatchAction {
    IGNORE, REWRITE, THROW
}
