package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.PdfException;

import java.util.HashMap;
import java.util.Map;

/**
 * The resources of one kind that a page uses: each global resource the page refers to gets a local name
 * (prefix and number) and its written form once, handed to the page's resources by the factory.
 */
public abstract class PdfLocalResourceManager<T> {
    private final ResourceFactory<T> factory;
    private final Map<String, String> localNames = new HashMap<String, String>();

    protected PdfLocalResourceManager(ResourceFactory<T> factory) {
        this.factory = factory;
    }

    /** @return the page's name of the global resource (made on first use) */
    public String localResourceNameForGlobalResource(String globalName, GlobalResources resources) {
        String local = localNames.get(globalName);
        if (local != null)
            return local;
        if (!hasResource(globalName, resources))
            throw new PdfException("No resource " + globalName);
        T resource = makeMLPdfObjectForGlobalResource(globalName, resources);
        int n = localNames.size() + 1;
        while (factory.isNameTaken(getPrefix() + n))
            n++;
        local = getPrefix() + n;
        localNames.put(globalName, local);
        factory.addResource(local, resource);
        return local;
    }

    /** @return the written form of the global resource */
    protected abstract T makeMLPdfObjectForGlobalResource(String name, GlobalResources resources);

    protected abstract boolean hasResource(String name, GlobalResources resources);

    /** @return the start of the local names */
    protected abstract String getPrefix();
}
