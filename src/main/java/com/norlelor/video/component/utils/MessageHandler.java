package com.norlelor.video.component.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler on a given looper whose messages go to the given callback.
 */
public class MessageHandler extends Handler {

    public MessageHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }
}
