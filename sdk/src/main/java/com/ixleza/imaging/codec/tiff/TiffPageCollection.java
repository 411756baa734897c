package com.ixleza.imaging.codec.tiff;

import java.util.ArrayList;

/**
 * The pages of a {@link TiffDocument}, in order.
 */
public class TiffPageCollection extends ArrayList<TiffPage> {
    private static final long serialVersionUID = 1L;

    /** Adds all pages of another collection. */
    public boolean add(TiffPageCollection pages) {
        return addAll(pages);
    }
}
