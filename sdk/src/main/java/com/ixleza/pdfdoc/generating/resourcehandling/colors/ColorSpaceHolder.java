package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.pdfdoc.internals.OutputIntentList;

/**
 * A colour space as written in a page's resources: its name and dictionary or stream ([/ICCBased stream] …).
 */
public class ColorSpaceHolder {
    private final OutputIntentList value;

    public ColorSpaceHolder(OutputIntentList value) {
        this.value = value;
    }

    public final OutputIntentList getValue() {
        return value;
    }
}
