package com.ixleza.pdfdoc.midlevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An image XObject as read from a file: its filters as a list (one name or an array of names in the file).
 */
public class MLImage extends PdfStream {
    @Override
    @PdfProperty(flags = 4)
    public List<Object> getFilter() {
        Object filter = super.getFilter();
        if (filter == null)
            return Collections.emptyList();
        if (filter instanceof List)
            return new ArrayList<Object>((List<?>) filter);
        return Collections.singletonList(filter);
    }
}
