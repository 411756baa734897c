package com.ixleza.pdfdoc.midlevel;

import java.io.IOException;

/**
 * An encoder that image samples are pushed into, row after row; it hands the encoded bytes to the filter it
 * wraps (the stream's data).
 */
public abstract class MLPushWriteStream extends StreamFilter {
    /** Hands encoded bytes to the next filter. */
    protected final void forward(byte[] data, int offset, int length) throws IOException {
        if (length > 0)
            getNext().push(data, offset, length);
    }

    @Override
    protected void onBegin() {
    }

    @Override
    protected boolean onReset() {
        return false;
    }
}
