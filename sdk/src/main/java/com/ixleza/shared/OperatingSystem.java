/*
 * Maps the os.name system property to one of four systems by a case-insensitive prefix of its
 * name.
 */
package com.ixleza.shared;

/**
 * The operating system the library runs on.
 */
public enum OperatingSystem {
    Windows, Mac, Linux, Solaris;

    public static OperatingSystem getOS() {
        String name = System.getProperty("os.name", "").toLowerCase();
        if (name.startsWith("windows"))
            return Windows;
        if (name.startsWith("mac"))
            return Mac;
        if (name.startsWith("sunos") || name.startsWith("solaris"))
            return Solaris;
        // Any name that matches no prefix, including an unset property, falls back to Linux.
        return Linux;
    }
}
