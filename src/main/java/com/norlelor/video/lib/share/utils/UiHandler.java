package com.norlelor.video.lib.share.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the given looper.
 */
public class UiHandler extends Handler {

    public UiHandler(Looper looper) {
        super(looper);
    }
}
