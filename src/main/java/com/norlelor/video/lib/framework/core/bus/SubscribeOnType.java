package com.norlelor.video.lib.framework.core.bus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How an IDataBus.Observer class wants its events: sticky replay, delivery thread, one serial
 * thread for background delivery, and replaying only the newest sticky value.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SubscribeOnType {
    boolean sticky() default false;

    ThreadMode threadMode() default ThreadMode.POSTING;

    boolean executeInOneThread() default false;

    boolean mergeEventsPost() default false;
}
