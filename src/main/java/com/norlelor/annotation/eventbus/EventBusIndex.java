/*
 * Declares a memberless marker annotation for types, recorded in class files but not readable
 * through runtime reflection.
 */
package com.norlelor.annotation.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface EventBusIndex {
}
