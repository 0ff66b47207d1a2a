package com.norlelor.video.lib.share.utils;

import android.os.Looper;

/**
 * A Handler on the given looper; the same thing as HandlerWrapper, which the aiwatch screen modes
 * take, so it is one.
 */
public class UiHandler extends HandlerWrapper {

    public UiHandler(Looper looper) {
        super(looper);
    }
}
