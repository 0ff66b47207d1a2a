package com.norlelor.video.lib.share.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the given looper, handed between the screens that post to it.
 */
public class HandlerWrapper extends Handler {

    public HandlerWrapper(Looper looper) {
        super(looper);
    }
}
