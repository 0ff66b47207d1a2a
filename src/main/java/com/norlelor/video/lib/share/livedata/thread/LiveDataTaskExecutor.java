package com.norlelor.video.lib.share.livedata.thread;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

/**
 * The LiveData executor of the app: the main thread is the main looper's, and posts go to it.
 */
public class LiveDataTaskExecutor extends LiveDataExecutor {
    private static final LiveDataTaskExecutor INSTANCE = new LiveDataTaskExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static LiveDataTaskExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    @Override
    public void post(@NonNull Runnable runnable) {
        mMainHandler.post(runnable);
    }
}
