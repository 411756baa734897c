/*
 * Binds a target to one of its public methods once, so a missing method fails early with
 * IllegalArgumentException; invoke then calls that method on the same target each time.
 */
package com.ixleza.pdfdoc.internals;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A method of an object, found by name and parameter types, to be invoked later.
 */
public class ReflectedMethod {
    private final Object target;
    private final Method method;

    public ReflectedMethod(Object target, String name, Class<?>... parameterTypes) {
        this.target = target;
        try {
            // getMethod searches the target's runtime class and its supertypes, and finds only
            // public methods whose parameter types match exactly.
            this.method = target.getClass().getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Object invoke(Object... args) {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // An unchecked exception thrown by the method itself is rethrown unwrapped; checked
            // exceptions and errors are wrapped in IllegalStateException.
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException) e.getCause();
            throw new IllegalStateException(e.getCause());
        }
    }
}
