package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the ARouter fork's route parameter annotation (served ARouter 1.5.2 has none): it
 * names a route's String, int, long, boolean and object parameters. Kept at run time: RouteMapRegister gives each
 * route the parameter types its page's annotations name, as the fork's route tables did.
 */
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ParamsType {
    String[] String() default {};

    String[] Int() default {};

    String[] Long() default {};

    String[] Boolean() default {};

    String[] Object() default {};
}
