/*
 * Declares a class-retained method annotation with a required boolean value and an optional
 * registerSubscriber flag defaulting to false.
 */
package com.norlelor.annotation.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface SingletonMethod {
    public boolean value();

    public boolean registerSubscriber() default false;
}
