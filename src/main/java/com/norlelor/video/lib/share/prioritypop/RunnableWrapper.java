/*
 * Adapts a plain Runnable to TimeoutRunnable: run delegates to it, and onTimeout does nothing, so
 * a wrapped pop learns of a timeout only through the PopCallback.
 */
package com.norlelor.video.lib.share.prioritypop;

import android.support.annotation.NonNull;

class RunnableWrapper implements TimeoutRunnable {

    private Runnable runnable;

    private RunnableWrapper(Runnable runnable) {
        this.runnable = runnable;
    }

    static RunnableWrapper wrap(@NonNull Runnable runnable) {
        return new RunnableWrapper(runnable);
    }

    @Override
    public void run() {
        runnable.run();
    }

    @Override
    public void onTimeout(String tag) {

    }
}
