/*
 * Source-retained marker annotation for fields, methods and types, with an optional string value
 * that compilation discards.
 */
package com.norlelor.video.lib.share.uikit2.utils.test;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({
    ElementType.FIELD,
    ElementType.METHOD,
    ElementType.TYPE
})
@Retention(RetentionPolicy.SOURCE)
public @interface TestCode {
    String value() default "";
}
