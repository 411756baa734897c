/*
 * Cross-reference entry for an object held inside an object stream: it records the containing
 * stream's id, reports itself as a stream entry, and starts in use with generation 0.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class StreamXrefEntry extends XrefEntry
{
    int streamId;
    
    public StreamXrefEntry(int id, int streamId, long offset) {
        super(id, offset, 0);
        // The -1 is overwritten by the next line, so getStreamID returns the id that was passed
        // in.
        this.streamId = -1;
        this.streamId = streamId;
    }
    
    @Override
    public int getStreamID() {
        return this.streamId;
    }
    
    @Override
    public boolean isStreamEntry() {
        return true;
    }
}
