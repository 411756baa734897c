/*
 * Deflates pushed bytes as they arrive, through one Deflater, and passes each filled chunk of the
 * 8 KB buffer to the next filter. onEnd finishes the zlib stream, drains what is left and frees
 * the Deflater, so no push may follow it.
 */
package com.ixleza.pdfdoc.midlevel;

import java.io.IOException;
import java.util.zip.Deflater;

/**
 * Compresses the samples with zlib (FlateDecode).
 */
public class MLPushWriteStreamFlate extends MLPushWriteStream {
    private final Deflater deflater = new Deflater();
    private final byte[] buffer = new byte[8192];

    @Override
    protected int onPush(byte[] data, int offset, int length) throws IOException {
        deflater.setInput(data, offset, length);
        // All output for this input is drained before returning, because the next setInput
        // replaces any input not yet consumed.
        while (!deflater.needsInput())
            forward(buffer, 0, deflater.deflate(buffer));
        return length;
    }

    @Override
    protected long onEnd() {
        deflater.finish();
        try {
            while (!deflater.finished())
                forward(buffer, 0, deflater.deflate(buffer));
        } catch (IOException e) {
            throw new com.ixleza.pdfdoc.PdfException(e.getMessage());
        } finally {
            deflater.end();
        }
        return 0;
    }
}
