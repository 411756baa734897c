package com.ixleza.pdfdoc.generating.resourcehandling;

import java.util.LinkedHashMap;

/**
 * The resources of one kind of a generated document, by their global names.
 */
public abstract class PdfResourceManager<T> {
    private final LinkedHashMap<String, T> resources = new LinkedHashMap<String, T>();

    public boolean contains(String name) {
        return resources.containsKey(name);
    }

    public T get(String name) {
        return resources.get(name);
    }

    public void remove(String name) {
        resources.remove(name);
    }


    /** @return a name of the prefix and a number that no resource of this kind has */
    protected String uniqueName(String prefix) {
        int n = resources.size() + 1;
        while (resources.containsKey(prefix + n))
            n++;
        return prefix + n;
    }

    /** Adds a resource under a name that no other resource of this kind has. */
    protected void addResource(String name, T resource) {
        if (name == null || resource == null)
            throw new IllegalArgumentException();
        if (resources.containsKey(name))
            throw new IllegalArgumentException(name);
        resources.put(name, resource);
    }
}
