package com.norlelor.video.module.internal;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Domain model for module event, used to define an event
 */
@Keep
public class EventSpec<T> implements Serializable {
    private final String mAction;
    private final T mEvent;

    /**
     * The action may be null when the event was defined through of(event); callers must not assume
     * an action is present.
     */
    private EventSpec(String action, T event) {
        mAction = action;
        mEvent = event;
    }

    /**
     * Define an event with specified action
     */
    public static <V> EventSpec<V> of(String action, V event) {
        return new EventSpec<V>(action, event);
    }

    /**
     * Define an event without action
     */
    public static <V> EventSpec<V> of(V event) {
        return new EventSpec<V>(null, event);
    }

    public String getAction() {
        return mAction;
    }

    public T getEvent() {
        return mEvent;
    }
}
