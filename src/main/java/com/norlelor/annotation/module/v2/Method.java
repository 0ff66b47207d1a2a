/*
 * Declares a runtime-retained method annotation requiring a MethodType and an integer id, with
 * strategy defaulting to 16 and disposes empty.
 */
package com.norlelor.annotation.module.v2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Method {

    MethodType type();

    int id();

    int strategy() default 16;

    int[] disposes() default {};
}
