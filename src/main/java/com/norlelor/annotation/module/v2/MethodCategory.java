/*
 * Declares a runtime-retained method annotation like Method but without type or id: strategy
 * defaults to 16 and disposes to empty.
 */
package com.norlelor.annotation.module.v2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MethodCategory {

    /**
     * 方法处理类型
     */
    int strategy() default 16;

    int[] disposes() default {};
}
