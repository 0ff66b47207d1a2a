/*
 * Moves the subscribe step onto the Android main thread through a Handler on the main Looper, in
 * run and post variants kept as two lazily created singletons. The run variant treats the main
 * thread as already correct; the post variant leaves the check to SubscribeThreadObservable. Each
 * runnable is posted with its call token so cancelRunnable can remove it.
 */
package com.norlelor.video.module.observables;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.norlelor.video.module.extend.rx.SubscribeThreadObservable;

public class SubscribeMainObservable<T> extends SubscribeThreadObservable<T> {
    private static final String TAG = "MMV2/SubscribeMainObservable";
    private static final boolean DEBUG = false;

    private static SubscribeMainObservable sInstanceRun;
    private static SubscribeMainObservable sInstancePost;

    private final boolean mIsPost;
    /**
     * Created on the main Looper even when the instance is built on another thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SubscribeMainObservable(boolean isPost) {
        mIsPost = isPost;
    }

    public static <V> SubscribeMainObservable<V> getInstance(boolean isPost) {
        if (isPost) {
            if (sInstancePost == null) {
                synchronized (SubscribeMainObservable.class) {
                    if (sInstancePost == null) {
                        sInstancePost = new SubscribeMainObservable<>(true);
                    }
                }
            }
            return sInstancePost;
        }
        if (sInstanceRun == null) {
            synchronized (SubscribeMainObservable.class) {
                if (sInstanceRun == null) {
                    sInstanceRun = new SubscribeMainObservable<>(false);
                }
            }
        }
        return sInstanceRun;
    }

    @Override
    public boolean checkOnThread() {
        if (!mIsPost) {
            // Run variant: isMainThread alone decides whether no hop is needed.
            return isMainThread();
        }
        return super.checkOnThread();
    }

    @Override
    public void cancelRunnable(Object callToken) {
        // Drops all runnables and messages tagged with this token; a null token would empty the
        // whole handler queue, other subscriptions included.
        mHandler.removeCallbacksAndMessages(callToken);
    }

    @Override
    public void runOnThread(@NonNull Runnable runnable, Object callToken) {
        // Posting at the current uptime means run as soon as possible, and unlike plain post this
        // overload attaches the token used for cancellation.
        mHandler.postAtTime(runnable, callToken, SystemClock.uptimeMillis());
    }
}
