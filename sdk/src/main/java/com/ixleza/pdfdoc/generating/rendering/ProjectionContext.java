package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.midlevel.PageNode;

/**
 * What an annotation is projected onto when its page is written: the node of the written page.
 */
public class ProjectionContext {
    private final PageNode proxy;

    public ProjectionContext(PageNode proxy) {
        this.proxy = proxy;
    }

    public final PageNode getProxy() {
        return proxy;
    }
}
