package com.ixleza.pdfdoc.generating.importing;

import com.ixleza.pdfdoc.midlevel.ResourceKey;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The resource names that imported content (a page of another file) already uses, by category: content
 * added to it must name its own resources otherwise.
 */
public class ImportResourceInfo {
    private final Map<ResourceKey, Set<String>> names = new EnumMap<ResourceKey, Set<String>>(ResourceKey.class);

    /** @return the names of the category (to be filled when the content is imported) */
    public Set<String> getNames(ResourceKey key) {
        Set<String> result = names.get(key);
        if (result == null) {
            result = new HashSet<String>();
            names.put(key, result);
        }
        return result;
    }
}
