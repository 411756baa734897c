package com.ixleza.pdfdoc.midlevel;

/**
 * The points of writing at which deferred tasks run.
 */
public enum CloneTask {
    BEGIN_WRITE_PAGE, CATALOG_COMPLETE, END_DOCUMENT, END_EOF
}
