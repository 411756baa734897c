/*
 * Looks up a bean property's public getter and setter by reflection once, then calls them on any
 * number of targets. fromName capitalizes the name and scans the class's public methods, inherited
 * ones included, first for the getter and then for a setter that agrees with it. getValue and
 * setValue throw UnsupportedOperationException when their side is missing. invoke turns reflection
 * failures into unchecked exceptions.
 */
package com.ixleza.internals.reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads and writes a bean property by name, through its public getter ({@code getX} or
 * {@code isX}) and setter ({@code setX}).
 */
public final class PropertyAccessor {
    private final String name;
    private final Method getter;
    private final Method setter;

    private PropertyAccessor(String name, Method getter, Method setter) {
        this.name = name;
        this.getter = getter;
        this.setter = setter;
    }

    /** @return the accessor of the named property, or null when the class has neither getter nor setter of it */
    public static PropertyAccessor fromName(Class<?> type, String name) {
        if (type == null || name == null || name.length() == 0)
            return null;
        // Only the first character is upper-cased: "width" gives "Width", so getWidth, isWidth and
        // setWidth are the names tried.
        String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        Method getter = null;
        // When several methods match, for example both getX and isX, the last one seen wins, and
        // getMethods returns methods in no fixed order.
        for (Method m : type.getMethods()) {
            if (m.getParameterTypes().length == 0 && m.getReturnType() != void.class
                    && (m.getName().equals("get" + suffix) || m.getName().equals("is" + suffix)))
                getter = m;
        }
        Method setter = null;
        // The first setX found is kept; a later one replaces it only when a getter exists and its
        // parameter type is exactly the getter's return type. With int getCount(), setCount(int)
        // wins over setCount(String) in either order.
        for (Method m : type.getMethods()) {
            if (m.getParameterTypes().length == 1 && m.getName().equals("set" + suffix)
                    && (setter == null || getter != null && m.getParameterTypes()[0] == getter.getReturnType()))
                setter = m;
        }
        // A read-only or write-only property still gets an accessor; only a property with neither
        // method gives null.
        if (getter == null && setter == null)
            return null;
        return new PropertyAccessor(name, getter, setter);
    }

    public Object getValue(Object target) {
        if (getter == null)
            throw new UnsupportedOperationException("Property " + name + " cannot be read");
        return invoke(getter, target);
    }

    public void setValue(Object target, Object value) {
        if (setter == null)
            throw new UnsupportedOperationException("Property " + name + " cannot be written");
        invoke(setter, target, value);
    }

    /**
     * A RuntimeException thrown by the property method reaches the caller unchanged, as if called
     * directly; checked exceptions and errors are wrapped. An IllegalArgumentException from
     * Method.invoke, for a wrong target or value type, is not caught.
     */
    private static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException)
                throw (RuntimeException) cause;
            throw new IllegalStateException(cause);
        }
    }
}
