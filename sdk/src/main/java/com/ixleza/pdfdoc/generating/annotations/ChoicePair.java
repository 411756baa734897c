package com.ixleza.pdfdoc.generating.annotations;

import java.io.Serializable;

/**
 * An item of a choice field: the text shown and the value exported.
 */
public class ChoicePair implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String displayName;
    private final String exportName;

    public ChoicePair(String displayName, String exportName) {
        this.displayName = displayName;
        this.exportName = exportName;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final String getExportName() {
        return exportName;
    }
}
