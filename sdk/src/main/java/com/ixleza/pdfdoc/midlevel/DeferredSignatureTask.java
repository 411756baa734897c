package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;

/**
 * Completes a signature once the whole file is written (END_EOF): its byte range and its contents.
 */
public class DeferredSignatureTask implements TaskHandler<WriteContext> {
    private final TimestampBuilder builder;

    public DeferredSignatureTask(TimestampBuilder builder) {
        this.builder = builder;
    }

    @Override
    public boolean task(CloneServices cloneServices, TaskEvent<WriteContext> e) {
        if (e.eventType != CloneTask.END_EOF)
            return false;
        try {
            builder.completeWritingHash(e.memo);
        } catch (IOException ex) {
            throw new PdfException(ex.getMessage());
        }
        return true;
    }
}
