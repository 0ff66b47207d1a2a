/*
 * Declares a runtime-retained type annotation with a required name, an id defaulting to 0 and
 * retryLimits defaulting to -1.
 */
package com.norlelor.annotation.module.v2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface ModuleApi {

    String name();

    /**
     * 模块ID
     */
    int id() default 0;

    int retryLimits() default -1;
}
