package com.ixleza.pdfdoc.generating.rendering;

import java.util.EventListener;

/**
 * Is told of the progress of a document renderer.
 */
public interface RenderProgressEventListener extends EventListener {
    void renderProgressOccurred(RenderProgressEvent event);
}
