package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.shared.Disposable;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * Compressed image data kept in memory until the document is written: acquire() gives the stream
 * at its start, to write the data or to read it back; release() ends that use.
 */
public class StoredStream implements Disposable {
    private MemoryImageOutputStream stream = new MemoryImageOutputStream();

    public ImageOutputStream acquire() throws IOException {
        if (stream == null)
            throw new IOException("disposed");
        stream.seek(0);
        return stream;
    }

    public void release() {
    }

    /** Whether a user may close the acquired stream: no, the data lives in it. */
    public boolean canCloseStream() {
        return false;
    }

    public void dispose() {
        stream = null;
    }
}
