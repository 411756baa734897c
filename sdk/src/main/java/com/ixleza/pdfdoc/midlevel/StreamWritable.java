package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An interface for objects that can be written to
 * a PdfStream
 */
@AtalaInternal
public interface StreamWritable
{
    /**
     * Writes the object state to stream
     * 
     * @param xrefEntry the cross-reference entry of this object
     * @param dw the writer in use for this operation
     */
    public void toStream(XrefEntry xrefEntry, WriteContext dw);

}
