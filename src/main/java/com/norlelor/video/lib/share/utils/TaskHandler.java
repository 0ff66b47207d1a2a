package com.norlelor.video.lib.share.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the given looper.
 */
public class TaskHandler extends Handler {

    public TaskHandler(Looper looper) {
        super(looper);
    }
}
