/*
 * Runtime-retained annotation for types, methods and fields that lists the MethodType values they
 * support. Because it is kept at runtime, reflection can read it.
 */
package com.norlelor.video.module.api;

import com.norlelor.annotation.module.v2.MethodType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.TYPE})
public @interface SupportMethodTypes {

    // With no value given, the list is empty.
    MethodType[] types() default {};

}
