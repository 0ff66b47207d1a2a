package com.norlelor.video.lib.share.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the given looper.
 */
public class MainThreadHandler extends Handler {

    public MainThreadHandler(Looper looper) {
        super(looper);
    }
}
