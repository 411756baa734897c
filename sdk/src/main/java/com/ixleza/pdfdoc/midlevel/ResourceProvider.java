package com.ixleza.pdfdoc.midlevel;

/**
 * Something with resources (a page, a form XObject) that content streams name.
 */
public interface ResourceProvider {
    /** @return the named resource of the category, or null */
    Object getResource(ResourceKey key, String name);

    /** @return the resource dictionary of the category, or null */
    Object getResourceClass(ResourceKey key);
}
