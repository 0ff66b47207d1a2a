package com.norlelor.video.lib.framework.core.bus;

/**
 * Defines different modes that define on which thread the observer handles the received event.
 */
public enum ThreadMode {

    /**
     * The observer handles the received event in the same thread where the event was posted.
     */
    POSTING,

    /**
     * The observer handles the received event on the Android's main thread.
     */
    MAIN,

    /**
     * The observer handles the received event on a background thread.
     */
    BACKGROUND,

    /**
     * The observer handles the received event asynchronously.
     */
    ASYNC
}
