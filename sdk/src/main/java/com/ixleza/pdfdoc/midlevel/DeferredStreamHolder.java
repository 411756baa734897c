package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.MemoryImageOutputStream;

import java.io.IOException;

/**
 * Collects the operators of a content stream; the stream object (getDeferredStream) is written with the
 * collected data and is what references to the holder point at.
 */
public class DeferredStreamHolder {
    private final MemoryImageOutputStream content = new MemoryImageOutputStream();
    private final ContentStream stream = new ContentStream();

    /** The stream object written for the holder. */
    public class ContentStream extends PdfNameWriter {
        @Override
        boolean isStreamObject() {
            return true;
        }

        @Override
        byte[] streamData() {
            return content.toArray();
        }
    }

    public Object getDeferredStream() {
        return stream;
    }

    /** Copies the collected operators to the target. */
    public void internalToStream(MemoryImageOutputStream target) throws IOException {
        target.write(content.toArray());
    }
}
