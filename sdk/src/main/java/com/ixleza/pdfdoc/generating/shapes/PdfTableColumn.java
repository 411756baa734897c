package com.ixleza.pdfdoc.generating.shapes;

import java.io.Serializable;

/**
 * A column of a table: the key its cells are read under (a map key, or the property of a getter
 * get&lt;key&gt;), its heading, and its width in points (0: a share of the width the other columns leave).
 */
public class PdfTableColumn implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String key;
    private final String displayText;
    private final double width;

    public PdfTableColumn(String key, String displayText) {
        this(key, displayText, 0);
    }

    public PdfTableColumn(String key, String displayText, double width) {
        this.key = key;
        this.displayText = displayText;
        this.width = width;
    }

    public final String getKey() {
        return key;
    }

    public final String getDisplayText() {
        return displayText;
    }

    public final double getWidth() {
        return width;
    }
}
