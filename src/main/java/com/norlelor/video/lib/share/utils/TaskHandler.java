package com.norlelor.video.lib.share.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the given looper that runs tasks later and takes them back.
 */
public class TaskHandler extends Handler {

    public TaskHandler(Looper looper) {
        super(looper);
    }

    public void postDelayedTask(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public void removeTask(Runnable task) {
        removeCallbacks(task);
    }
}
