package com.ixleza.pdfdoc.generating.resourcehandling;

/**
 * Where a page's local resources of one kind go: each is added under its local name (an entry of the
 * page's /Resources category).
 */
public interface ResourceFactory<T> {
    void addResource(String localName, T resource);

    /** @return whether a resource of the category already has the local name */
    default boolean isNameTaken(String localName) {
        return false;
    }
}
