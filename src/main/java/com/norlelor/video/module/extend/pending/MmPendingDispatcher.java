/*
 * Holds back subscriptions to one module's observables until the module is ready, then replays or
 * fails them when this dispatcher's own onComplete or onError reports the outcome. subscribe moves
 * the state from NONE or ERROR into SUBSCRIBE and returns false to tell the caller a load is
 * needed, while subscribers wait in the pending list as MmPendingObserver wrappers. onComplete
 * resubscribes every queued wrapper and settles in COMPLETE, after which subscribe goes straight
 * through. onError fails the queue, except wrappers with strategy 32 or 35 while retries remain,
 * which are parked and requeued for the next attempt.
 */
package com.norlelor.video.module.extend.pending;

import com.norlelor.video.module.extend.rx.MmDisposable;
import com.norlelor.video.module.extend.rx.MmInvocation;
import com.norlelor.video.module.extend.rx.MmObservable;
import com.norlelor.video.module.extend.rx.MmObserver;
import com.norlelor.video.module.internal.ModuleSpec;
import com.norlelor.video.module.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MmPendingDispatcher<T> implements MmObserver<T> {
    private static final String TAG = "MMV2/MmPendingDispatcher";
    private static final boolean DEBUG = false;

    private static final int NONE = 0;
    private static final int SUBSCRIBE = 17;
    private static final int ON_COMPLETE = 48;
    private static final int COMPLETE = 49;
    private static final int ON_ERROR = 64;
    private static final int ERROR = 65;

    private final ModuleSpec<?> mModuleSpec;

    /**
     * Volatile so the unlocked checks in subscribe see the latest state; transitions themselves
     * happen under the write lock.
     */
    private volatile int mState;
    /**
     * Counts reloads started from ERROR and is reset to zero on COMPLETE; a negative mRetryLimits
     * means no limit.
     */
    private int mRetryTimes = 0;
    private Throwable mThrowable = null;
    private final int mRetryLimits;
    private final ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();
    /**
     * mPendingList holds queued wrappers, mContinuedList holds wrappers kept back from a failure
     * for the next attempt, and mRunningList is the batch replayed in the current pass of
     * onComplete or onError.
     */
    private final List<MmPendingObserver<?>> mPendingList = new ArrayList<>();
    private final List<MmPendingObserver<?>> mContinuedList = new ArrayList<>();
    private final List<MmPendingObserver<?>> mRunningList = new ArrayList<>();

    public MmPendingDispatcher(ModuleSpec<?> moduleSpec) {
        this(moduleSpec, moduleSpec.getRetryLimits());
    }

    public MmPendingDispatcher(ModuleSpec<?> moduleSpec, int retryLimit) {
        mModuleSpec = moduleSpec;
        mRetryLimits = retryLimit;
        mState = NONE;
    }

    /**
     * For strategy 35 or 19 it first disposes queued wrappers carrying this invocation's pending
     * tag, then those matching any dispose tag. Returns false with no invocation, true when there
     * are no dispose tags, otherwise whether dispose removed anything.
     */
    private boolean disposePendingIfNeed(MmObservable<?> observable) {
        MmInvocation mmInvocation = observable.getInvocation();
        if (mmInvocation != null) {
            int pendingStrategy = mmInvocation.getPendingStrategy();
            if (pendingStrategy == 35
                    || pendingStrategy == 19) {
                Object pendingTag = mmInvocation.getPendingTag();
                if (pendingTag != null) {
                    dispose(pendingTag);
                }
            }
            Object[] disposeTags = mmInvocation.getDisposeTags();
            if (disposeTags != null && disposeTags.length > 0) {
                return dispose(disposeTags);
            } else {
                // Do not cancel
                return true;
            }
        }
        return false;
    }

    private boolean isSupportPending(MmObservable<?> observable) {
        MmInvocation invocation = observable.getInvocation();
        // Only an invocation whose pending strategy is 0 opts out of queuing; a missing invocation
        // is queued.
        if (invocation == null || invocation.getPendingStrategy() != 0) {
            return true;
        }
        return false;
    }

    public boolean dispose(Object... tags) {
        LogUtils.d(TAG, "dispose, tags: ", tags);

        List<MmPendingObserver<?>> disposableList;
        // Snapshot under the read lock so the wrappers' dispose calls run without holding the
        // lock.
        try {
            mLock.readLock().lock();
            if (mPendingList.size() == 0) {
                return false;
            }

            disposableList = new ArrayList<>(mPendingList);
        } finally {
            mLock.readLock().unlock();
        }


        // With no tags every queued wrapper is disposed. With tags a wrapper stays in the removal
        // list if any tag matches its pending tag or it is already disposed; the rest are dropped
        // from the list and remain queued.
        if (tags == null || tags.length == 0) {
            for (int i = 0; i < disposableList.size(); i++) {
                disposableList.get(i).dispose(null);
            }
        } else {
            for (int i = 0; i < disposableList.size(); i++) {
                MmPendingObserver<?> disposable = disposableList.get(i);
                boolean isValid = false;
                for (Object tag : tags) {
                    if (disposable.dispose(tag)) {
                        isValid = true;
                        break;
                    }
                }

                if (!isValid) {
                    disposableList.remove(i);
                    i--;
                }
            }
        }

        // Returns true only when at least one wrapper leaves the queue.
        if (disposableList.size() == 0) {
            return false;
        }

        try {
            mLock.writeLock().lock();
            mPendingList.removeAll(disposableList);
        } finally {
            mLock.writeLock().unlock();
        }

        LogUtils.d(TAG, "doOnDispose finish.");

        return true;
    }

    @Override
    public void onComplete() {
        LogUtils.d(TAG, "onComplete");

        // Each pass removes the previous batch from the queue, copies what remains into
        // mRunningList and resubscribes it outside the lock; wrappers queued during a pass are
        // picked up by the next one, and the loop ends in COMPLETE once the queue is empty.
        while (true) {
            try {
                mLock.writeLock().lock();
                // Only a call arriving in SUBSCRIBE starts the drain; in any other state except an
                // ongoing ON_COMPLETE the call returns at once.
                if (mState == SUBSCRIBE) {
                    mState = ON_COMPLETE;
                    mRunningList.clear();
                }

                if (mState != ON_COMPLETE) {
                    return;
                }

                if (mRunningList.size() > 0) {
                    mPendingList.removeAll(mRunningList);
                    mRunningList.clear();
                }

                if (mPendingList.size() == 0) {
                    // All pending task has finished.
                    mState = COMPLETE;
                    mRetryTimes = 0;

                    LogUtils.d(TAG, "doOnComplete finish.");

                    return;
                }

                mRunningList.addAll(mPendingList);
            } finally {
                mLock.writeLock().unlock();
            }

            for (int i = 0; i < mRunningList.size(); i++) {
                MmPendingObserver<?> mmPendingObserver = mRunningList.get(i);
                mmPendingObserver.subscribe();
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        LogUtils.i(TAG, "onError: ", throwable);

        // Decided once per call from the current count, so every wrapper in this failure is
        // treated alike.
        boolean requestRetry = (mRetryLimits < 0 || (mRetryTimes < mRetryLimits));

        while (true) {
            try {
                mLock.writeLock().lock();
                if (mState == SUBSCRIBE) {
                    mState = ON_ERROR;
                    mRunningList.clear();
                }

                if (mState != ON_ERROR) {
                    return;
                }

                if (mRunningList.size() > 0) {
                    mPendingList.removeAll(mRunningList);
                    mRunningList.clear();
                }

                // When drained, the state becomes ERROR, the error is stored for later
                // subscribers, and parked wrappers go back into the queue to wait for the next
                // attempt.
                if (mPendingList.size() == 0) {
                    // All pending task has finished.
                    mState = ERROR;
                    mThrowable = throwable;
                    mPendingList.addAll(mContinuedList);
                    mContinuedList.clear();

                    LogUtils.d(TAG, "doOnError finish.");

                    return;
                }

                mRunningList.addAll(mPendingList);
            } finally {
                mLock.writeLock().unlock();
            }

            for (int i = 0; i < mRunningList.size(); i++) {
                MmPendingObserver<?> mmPendingObserver = mRunningList.get(i);
                // Disposed wrappers get no callback; they still leave the queue at the start of
                // the next pass.
                if (mmPendingObserver.isDisposed()) {
                    continue;
                }

                // With retries left, wrappers with strategy 32 or 35 are parked instead of failed.
                if (requestRetry) {
                    int s = mmPendingObserver.getPendingStrategy();
                    if (s == 32
                            || s == 35) {
                        mContinuedList.add(mmPendingObserver);
                        continue;
                    }
                }

                mmPendingObserver.onError(throwable);
            }
        }
    }

    @Override
    public void onNext(T value) {
        LogUtils.d(TAG, "onNext: ", value);
    }

    @Override
    public void onSubscribe(MmDisposable disposable) {
        LogUtils.d(TAG, "onSubscribe: ", disposable);
    }

    public <V> boolean subscribe(MmObservable<V> observable, MmObserver<V> observer) {
        LogUtils.d(TAG, "subscribe:", " state= ", mState);

        if (observable == null) {
            return true;
        }

        // Once loaded, subscriptions go straight to the observable with no wrapper.
        if (mState == COMPLETE) {
            observable.subscribe(observer);
            return true;
        }

        MmPendingObserver<V> pendingObserver = new MmPendingObserver<>(observable, observer);
        // The observer receives the wrapper as its disposable; if the wrapper reports itself
        // disposed after this call, nothing is queued.
        observer.onSubscribe(pendingObserver);

        if (pendingObserver.isDisposed()) {
            return true;
        }

        boolean requestRetry = (mRetryLimits < 0 || (mRetryTimes < mRetryLimits));

        // With retries used up a failed module stays failed and each new observer gets the stored
        // error at once. With a limit of 2, the third failure leaves mRetryTimes at 2, so 2 < 2 is
        // false and later subscribes land here.
        if (!requestRetry && mState == ERROR) {
            // Error will not be changed.
            observer.onError(mThrowable);
            return true;
        }

        disposePendingIfNeed(observable);

        final boolean needCache = isSupportPending(observable);
        // An invocation that opts out of queuing fails at once; the wrapper drops its pair, so
        // nothing later can deliver to it again, yet the state change below still happens.
        if (!needCache) {
            pendingObserver.onError(new IllegalStateException("The plugin has not loaded."));
        }

        int currentState;
        int oldState;
        Throwable throwable;
        try {
            mLock.writeLock().lock();
            oldState = mState;
            // From ERROR the state reopens only while retries remain, counting the attempt;
            // otherwise it stays ERROR.
            if (mState == NONE) {
                mState = SUBSCRIBE;
            } else if (mState == ERROR) {
                if (mRetryLimits < 0) {
                    // Unlimited retries.
                    mState = SUBSCRIBE;
                } else if (mRetryTimes < mRetryLimits) {
                    // Active retry
                    mState = SUBSCRIBE;
                    mRetryTimes++;
                }
            }

            currentState = mState;
            throwable = mThrowable;
            // Queued only while a load is pending or being drained; in COMPLETE or ERROR the
            // wrapper is handled directly below.
            if (needCache && currentState != COMPLETE && currentState != ERROR) {
                mPendingList.add(pendingObserver);
            }
        } finally {
            mLock.writeLock().unlock();
        }

        // False means this call opened a new load attempt and the caller must load the module,
        // whose outcome reaches this dispatcher through onComplete or onError; it is returned even
        // for an invocation that was not queued.
        if (currentState == SUBSCRIBE && (oldState == NONE || oldState == ERROR)) {
            LogUtils.i(TAG, "subscribe: need to load module.");

            return false;
        }

        if (!needCache) {
            return true;
        }

        // Covers the state settling between the unlocked checks above and the lock: COMPLETE
        // subscribes the wrapper now, ERROR fails it with the stored error.
        if (currentState == COMPLETE) {
            pendingObserver.subscribe();
        } else if (currentState == ERROR) {
            pendingObserver.onError(throwable);
        }

        return true;
    }
}
