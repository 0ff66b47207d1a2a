/*
 * Declares a deprecated, documented method annotation readable at runtime, with an integer
 * priority that defaults to zero when omitted.
 */
package com.norlelor.annotation.module;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface SubscribeEvent {
    int priority() default 0;
}
