package com.ixleza.pdfdoc.midlevel;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * The last filter of a chain: writes the bytes pushed into it to an output stream.
 */
public class MLOutputStreamWrapper extends StreamFilter {
    private final ImageOutputStream out;

    public MLOutputStreamWrapper(ImageOutputStream out) {
        this.out = out;
    }

    @Override
    protected int onPush(byte[] data, int offset, int length) throws IOException {
        out.write(data, offset, length);
        return length;
    }

    @Override
    protected void onBegin() {
    }

    @Override
    protected long onEnd() {
        return 0;
    }

    @Override
    protected boolean onReset() {
        return true;
    }
}
