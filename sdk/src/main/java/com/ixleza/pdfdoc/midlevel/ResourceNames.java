package com.ixleza.pdfdoc.midlevel;

/**
 * Gives the base name of a resource bundle that the library loads by a name it holds. Bundles keep
 * their names in this build, as classes do (NameResolver).
 */
public final class ResourceNames {
    private ResourceNames() {
    }

    public static String bundleName(String name) {
        return NameResolver.resolveClassName(name);
    }
}
