/*
 * Reads a page's /Resources and /Annots. A resource is found in two steps: first its category, by
 * the key's PDF name among the resources' extra entries, then the named entry within that
 * category.
 */
package com.ixleza.pdfdoc.midlevel;

import java.util.List;

/**
 * A page dictionary; its resources are looked up by category and name.
 */
public class Page extends DelayableObject implements ResourceProvider {
    private DelayableObject resources;
    private List<Object> annots;

    @PdfProperty(flags = 4)
    public DelayableObject getResources() { return resources; }
    public void setResources(DelayableObject value) { resources = value; }

    @PdfProperty
    public List<Object> getAnnots() { return annots; }
    public void setAnnots(List<Object> value) { annots = value; }

    @Override
    public Object getResourceClass(ResourceKey key) {
        return resources == null ? null : resources.getExtraEntries().get(key.getPdfName());
    }

    @Override
    public Object getResource(ResourceKey key, String name) {
        Object category = getResourceClass(key);
        // Only a category read as a DelayableObject is searched; any other value, or a missing
        // category, gives null.
        return category instanceof DelayableObject ? ((DelayableObject) category).getExtraEntries().get(name) : null;
    }
}
