/*
 * Declares a deprecated, class-retained type annotation with two required string members,
 * splashActivityName and postSplashActivityName, neither having a default.
 */
package com.norlelor.annotation.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface EventMetroConfig {
	
	public String splashActivityName();

	public String postSplashActivityName();

}
