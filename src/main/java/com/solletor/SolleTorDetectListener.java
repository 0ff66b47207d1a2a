/*
 * Receives detection progress and results. The notify methods move each callback to the main
 * thread, so subclasses implement onResult and onProgress as UI-thread callbacks.
 */
package com.solletor;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;

@Keep
public abstract class SolleTorDetectListener {
    protected abstract void onResult(String detectResult);
    protected abstract void onProgress(float progress);

    /**
     * Each call creates a main-looper Handler and queues onResult on it, so onResult runs later on
     * the main thread and never inline in the caller.
     */
    @Keep
    protected void notifyResult(final String finalResult) {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                onResult(finalResult);
            }
        });
    }

    @Keep
    protected void notifyProgress(final float progress) {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                onProgress(progress);
            }
        });
    }
}
