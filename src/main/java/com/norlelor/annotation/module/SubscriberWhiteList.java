/*
 * Declares a deprecated, class-retained type annotation requiring a string array, which runtime
 * reflection cannot see.
 */
package com.norlelor.annotation.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface SubscriberWhiteList {
	String[] value();
}
