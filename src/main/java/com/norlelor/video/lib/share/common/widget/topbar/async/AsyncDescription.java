/*
 * Marks methods with two boolean flags, postSyncBarrier and sync, both false unless set; runtime
 * retention lets them be read by reflection.
 */
package com.norlelor.video.lib.share.common.widget.topbar.async;

import android.support.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Keep
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AsyncDescription {
    boolean postSyncBarrier() default false;
    boolean sync() default false;
}
