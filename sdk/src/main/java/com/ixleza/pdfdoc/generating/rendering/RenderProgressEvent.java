package com.ixleza.pdfdoc.generating.rendering;

import java.util.EventObject;

/**
 * The progress of a document renderer: the page it is at, the number of pages, and a message.
 */
public class RenderProgressEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    private final int page;
    private final int pageCount;
    private final String message;

    public RenderProgressEvent(Object renderer, int page, int pageCount, String message) {
        super(renderer);
        this.page = page;
        this.pageCount = pageCount;
        this.message = message;
    }

    public final int getPage() {
        return page;
    }

    public final int getPageCount() {
        return pageCount;
    }

    public final String getMessage() {
        return message;
    }
}
