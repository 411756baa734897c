package com.ixleza.pdfdoc.midlevel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Gives the name under which a class holds a member that the library looks up by a name it
 * builds at run time (such as "set" + a property name read from a file): the member of that
 * name, else the one whose name differs only in case. A name that matches nothing is returned
 * as it is, so that the caller's lookup reports it.
 */
public final class NameResolver {
    private NameResolver() {
    }

    public static String resolveMethodName(String name, Class<?> type, Class<?>[] parameterTypes) {
        try {
            return type.getMethod(name, parameterTypes).getName();
        } catch (NoSuchMethodException e) {
            for (Method m : type.getMethods()) {
                if (m.getName().equalsIgnoreCase(name) && Arrays.equals(m.getParameterTypes(), parameterTypes))
                    return m.getName();
            }
            return name;
        }
    }

    public static String resolveFieldName(Class<?> type, String name) {
        for (Field f : type.getFields()) {
            if (f.getName().equals(name))
                return name;
        }
        for (Field f : type.getFields()) {
            if (f.getName().equalsIgnoreCase(name))
                return f.getName();
        }
        return name;
    }

    /** Class names are kept as they are in this build. */
    public static String resolveClassName(String name) {
        return name;
    }
}
