package com.ixleza.products;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type or member as reserved for the library's internal use.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface AtalaInternal {
}
