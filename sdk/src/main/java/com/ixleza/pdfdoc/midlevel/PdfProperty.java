package com.ixleza.pdfdoc.midlevel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter of a DelayableObject as a dictionary entry named like the property (getS: /S).
 * flags are the entry's PropertyInfo flags, version the PDF version that introduced it, elementClass the
 * type of the elements of a collection value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PdfProperty {
    int flags() default 0;

    double version() default 1.0;

    Class<?> elementClass() default Object.class;
}
