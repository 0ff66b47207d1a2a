package com.norlelor.basecore.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A handler on a thread of its own, named after its user, for work kept off the main thread.
 */
public class WorkHandler {
    private final Handler mHandler;

    public WorkHandler(String name, Handler.Callback callback) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        mHandler = new Handler(thread.getLooper(), callback);
    }

    public Handler getWorkHandler() {
        return mHandler;
    }
}
