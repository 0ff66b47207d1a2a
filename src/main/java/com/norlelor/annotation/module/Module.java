/*
 * Declares a runtime-retained type annotation that reflection can read back, and every member has
 * a default, so it can be applied bare; value and v2 are deprecated.
 */
package com.norlelor.annotation.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Module {
    @Deprecated
    public String[] value() default {};

    public String suffix() default "";

    public String[] process() default {};

    /**
     * 是否使用新接口的模块，默认为true
     * 如果需要使用老接口的模块请在注解时调用 v2 = false
     */
    @Deprecated
    public boolean v2() default true;

   // Defaults to an empty class array, so readers must handle zero entries.
   public Class<?>[] api() default {};
}
