/*
 * Thread choices a JobRequest can name. The two UI values mean the main thread, and
 * isRunningThreadCorrect checks that the caller's thread matches the choice.
 */
package com.norlelor.video.job;

import android.os.Looper;

public enum RunningThread {
    UI_THREAD,
    UI_THREAD_SYNC,
    PRIOER_BACKGROUN_THREAD,
    BACKGROUND_THREAD,
    BACKGROUND_THREAD_SYNC,
    SINGLE_BACKGROUND_THREAD;

    public boolean isRunningInUIThread() {
        return this == UI_THREAD || UI_THREAD_SYNC == this;
    }

    public boolean isRunningThreadCorrect() {
        return (Looper.myLooper() == Looper.getMainLooper()) == this.isRunningInUIThread();
    }
}
