/*
 * Declares a class-retained type annotation holding a required string array, invisible to runtime
 * reflection.
 */
package com.norlelor.annotation.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface AppendEventBusIndexs {
	String[] value();
}
