package com.ixleza.pdfdoc.midlevel;

import java.io.IOException;

/**
 * Writes the samples as they are (no filter).
 */
public class MLPushWriteStreamNone extends MLPushWriteStream {
    @Override
    protected int onPush(byte[] data, int offset, int length) throws IOException {
        forward(data, offset, length);
        return length;
    }

    @Override
    protected long onEnd() {
        return 0;
    }
}
