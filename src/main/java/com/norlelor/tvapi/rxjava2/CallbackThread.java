package com.norlelor.tvapi.rxjava2;

/**
 * Where an RxJava request delivers its result: DEFAULT on the thread that ran it, MAIN on the
 * Android main thread.
 */
public enum CallbackThread {
    DEFAULT,
    MAIN
}
