package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.midlevel.PageNode;

/**
 * What an annotation is projected onto when its page is written: the node of the written page.
 */
public class ProjectionContext {
    private final PageNode proxy;
    private final ImportResourceInfo pageImportResourceInfo;

    public ProjectionContext(PageNode proxy) {
        this(proxy, null);
    }

    /** @param pageImportResourceInfo the resource names of the imported content of the page, or null */
    public ProjectionContext(PageNode proxy, ImportResourceInfo pageImportResourceInfo) {
        this.proxy = proxy;
        this.pageImportResourceInfo = pageImportResourceInfo;
    }

    public final ImportResourceInfo getPageImportResourceInfo() {
        return pageImportResourceInfo;
    }

    public final PageNode getProxy() {
        return proxy;
    }
}
