/*
 * Moves observer callbacks onto the Android main thread through a Handler bound to the main
 * Looper, in run and post variants held as two lazily created singletons. The run variant counts
 * the main thread as already correct; the post variant defers that check to
 * ObserveThreadObservable. Runnables are posted with the call token so they can later be removed
 * by it.
 */
package com.norlelor.video.module.observables;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.norlelor.video.module.extend.rx.ObserveThreadObservable;

public class ObserveMainObservable<T> extends ObserveThreadObservable<T> {
    private static final String TAG = "MMV2/ObserveMainObservable";
    private static final boolean DEBUG = false;

    private static ObserveMainObservable sInstanceRun;
    private static ObserveMainObservable sInstancePost;

    private final boolean mIsPost;
    /**
     * Bound to the main Looper whichever thread constructs the instance, so posted runnables
     * always execute on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ObserveMainObservable(boolean isPost) {
        mIsPost = isPost;
    }

    public static <V> ObserveMainObservable<V> getInstance(boolean isPost) {
        if (isPost) {
            if (sInstancePost == null) {
                synchronized (ObserveMainObservable.class) {
                    if (sInstancePost == null) {
                        sInstancePost = new ObserveMainObservable<>(true);
                    }
                }
            }
            return sInstancePost;
        }
        if (sInstanceRun == null) {
            synchronized (ObserveMainObservable.class) {
                if (sInstanceRun == null) {
                    sInstanceRun = new ObserveMainObservable<>(false);
                }
            }
        }
        return sInstanceRun;
    }

    @Override
    public boolean checkOnThread() {
        if (!mIsPost) {
            // Run variant: being on the main thread already is enough, per isMainThread.
            return isMainThread();
        }
        return super.checkOnThread();
    }

    @Override
    public void cancelRunnable(Object callToken) {
        // Removes every runnable and message posted with this token; a null token would clear
        // everything pending on this handler, including other calls' work.
        mHandler.removeCallbacksAndMessages(callToken);
    }

    @Override
    public void runOnThread(@NonNull Runnable runnable, Object callToken) {
        // postAtTime with the current uptime runs as soon as the main queue allows; this overload
        // is used because it accepts the token that cancelRunnable removes by.
        mHandler.postAtTime(runnable, callToken, SystemClock.uptimeMillis());
    }
}
