package com.norlelor.video.lib.share.rxextend;

import io.reactivex.exceptions.Exceptions;

public class RxExceptions {

    /**
     * Rethrows an Error as it is and anything else wrapped as an unchecked exception.
     */
    public static void throwIfUnhandled(Throwable throwable) {
        // Errors are rethrown unwrapped; other throwables, and null replaced by a
        // NullPointerException, go through Exceptions.propagate.
        if (throwable instanceof Error) {
            throw (Error) throwable;
        } else {
            Throwable exception = throwable == null ? new NullPointerException(("#throwIfUnhandled called with null. Null values are generally not allowed in 2.x operators and sources.")) : throwable;
            throw Exceptions.propagate(exception);
        }
    }

    /**
     * Hands the throwable to the current thread's uncaught exception handler.
     */
    public static void reportUncaught(Throwable e) {
        Thread thread = Thread.currentThread();
        // Throws a NullPointerException itself if the thread has no uncaught handler set.
        thread.getUncaughtExceptionHandler().uncaughtException(thread, e == null ? new NullPointerException(("#uncaught called with null. Null values are generally not allowed in 2.x operators and sources.")) : e);
    }
}
