/*
 * Moves the subscribe step onto a background thread via ThreadUtils, in a run and a post variant
 * held as two lazily created singletons. The run variant accepts an async thread it is already on;
 * the post variant defers that check to SubscribeThreadObservable. Queued work is tracked and
 * cancelled by the caller's token.
 */
package com.norlelor.video.module.observables;

import android.support.annotation.NonNull;

import com.norlelor.video.module.extend.rx.SubscribeThreadObservable;
import com.norlelor.video.module.utils.ThreadUtils;

public class SubscribeAsyncObservable<T> extends SubscribeThreadObservable<T> {
    private static final String TAG = "MMV2/SubscribeAsyncObservable";
    private static final boolean DEBUG = false;

    private static SubscribeAsyncObservable sInstanceRun;
    private static SubscribeAsyncObservable sInstancePost;

    /**
     * True for the post variant; it affects only checkOnThread.
     */
    private final boolean mIsPost;

    public SubscribeAsyncObservable(boolean isPost) {
        mIsPost = isPost;
    }

    public static <V> SubscribeAsyncObservable<V> getInstance(boolean isPost) {
        if (isPost) {
            if (sInstancePost == null) {
                synchronized (SubscribeAsyncObservable.class) {
                    if (sInstancePost == null) {
                        sInstancePost = new SubscribeAsyncObservable<>(true);
                    }
                }
            }
            return sInstancePost;
        }
        if (sInstanceRun == null) {
            synchronized (SubscribeAsyncObservable.class) {
                if (sInstanceRun == null) {
                    sInstanceRun = new SubscribeAsyncObservable<>(false);
                }
            }
        }
        return sInstanceRun;
    }

    @Override
    public boolean checkOnThread() {
        // Run variant: already being on an async thread means no hop is needed, as isAsyncThread
        // reports.
        if (!mIsPost) {
            return isAsyncThread();
        }
        return super.checkOnThread();
    }

    @Override
    public void cancelRunnable(Object callToken) {
        ThreadUtils.cancel(callToken);
    }

    @Override
    public void runOnThread(@NonNull Runnable runnable, Object callToken) {
        // Queues the runnable under callToken so cancelRunnable can drop it with the same token.
        ThreadUtils.execute(runnable, callToken);
    }
}
