package com.ixleza.pdfdoc.generating.rendering;

/**
 * Work that rendering puts off until the content it depends on is written.
 */
public interface DeferredRenderingTask {
    void task();
}
