/*
 * Moves observer callbacks onto a background thread via ThreadUtils, in a run variant and a post
 * variant kept as two lazily created singletons. The run variant treats already being on an async
 * thread as being on the right thread; the post variant leaves that check to
 * ObserveThreadObservable. Work is queued and cancelled under a caller-supplied token.
 */
package com.norlelor.video.module.observables;

import android.support.annotation.NonNull;

import com.norlelor.video.module.extend.rx.ObserveThreadObservable;
import com.norlelor.video.module.utils.ThreadUtils;

public class ObserveAsyncObservable<T> extends ObserveThreadObservable<T> {
    private static final String TAG = "MMV2/ObserveAsyncObservable";
    private static final boolean DEBUG = false;

    private static ObserveAsyncObservable sInstanceRun;
    private static ObserveAsyncObservable sInstancePost;

    /**
     * True for the post variant; it changes only how checkOnThread decides.
     */
    private final boolean mIsPost;

    public ObserveAsyncObservable(boolean isPost) {
        mIsPost = isPost;
    }

    /**
     * The flag picks which of the two shared instances is returned; each is created on first
     * request.
     */
    public static <V> ObserveAsyncObservable<V> getInstance(boolean isPost) {
        if (isPost) {
            if (sInstancePost == null) {
                synchronized (ObserveAsyncObservable.class) {
                    if (sInstancePost == null) {
                        sInstancePost = new ObserveAsyncObservable<>(true);
                    }
                }
            }
            return sInstancePost;
        }
        if (sInstanceRun == null) {
            synchronized (ObserveAsyncObservable.class) {
                if (sInstanceRun == null) {
                    sInstanceRun = new ObserveAsyncObservable<>(false);
                }
            }
        }
        return sInstanceRun;
    }

    @Override
    public boolean checkOnThread() {
        // Run variant: isAsyncThread alone decides whether the current thread already qualifies.
        if (!mIsPost) {
            return isAsyncThread();
        }
        return super.checkOnThread();
    }

    @Override
    public void cancelRunnable(Object callToken) {
        // Cancels what ThreadUtils.execute queued under the same callToken, so runOnThread and
        // this call must be given the same token.
        ThreadUtils.cancel(callToken);
    }

    @Override
    public void runOnThread(@NonNull Runnable runnable, Object callToken) {
        ThreadUtils.execute(runnable, callToken);
    }
}
