/*
 * Turns an asynchronous MmObservable into a blocking call. subscribe() hands this object to the
 * upstream, then parks the calling thread on mLock until onComplete, onError, dispose or the
 * timeout moves mState out of NONE. Values from onNext are buffered in mList while the state is
 * NONE. Only after completion are they replayed to the caller's observer, so that observer sees
 * the whole list plus onComplete, a single onError, or nothing if disposed. Each state change is
 * made under mLock and the first terminal event wins. The upstream handle from onSubscribe is kept
 * so that dispose or a timeout can cancel it.
 */
package com.norlelor.video.module.observers;

import com.norlelor.video.module.extend.rx.MmDisposable;
import com.norlelor.video.module.extend.rx.MmObservable;
import com.norlelor.video.module.extend.rx.MmObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * <p>封装MmObserver为同步获取数据的observer</p>
 * <p>传入到subscribe方法中获取同步的结果。</p>
 * <ul>
 * <li>如果此方法在返回之前，用户调用dispose()方法，那么此方法也会立即返回</li>
 * <li>如果指定了时间超时时间，没在超时时间返回，超时后会返回且返回的状态为错误 TimeoutException</li>
 * </ul>
 * 构造参数 timeoutMs &lt;= 0 表示不设置超时时间, 会一直等到返回结果。 
 * 
 * <p>线程：接收到的通知可能是在其他线程, 这个内部会等待到请求完成后再返回，所以最好不要在主线程中调用。</p>
 * 
 * @param <T> the type of the {@link MmObserver} value
 */
public class ObserveSyncObserver<T> implements MmObserver<T>, MmDisposable {

    private static final String TAG = "MMV2/ObserveSyncObserver";

    private static final boolean DEBUG = false;

    /**
     * Values of mState. NONE is the only state that accepts events, and each of the other three is
     * final once set.
     */
    private static final int NONE = 0;
    private static final int COMPLETE = 1;
    private static final int ERROR = 2;
    private static final int DISPOSED = -1;

    /**
     * Guards mState, mList, mThrowable and mDisposable. It is also the monitor that subscribe()
     * waits on and that the terminal callbacks notify.
     */
    private final Object mLock = new Object();
    private final List<T> mList = new ArrayList<>();

    private final long mTimeout;
    
    private int mState;
    private Throwable mThrowable;
    /**
     * Upstream handle received in onSubscribe while NONE. dispose or the timeout path takes and
     * clears it under the lock, so it is disposed once, outside the lock.
     */
    private MmDisposable mDisposable;

    /**
     * 同步获取数据的observer
     * @param timeoutMs 超时时间, 毫秒
     */
    public ObserveSyncObserver(long timeoutMs) {
        mTimeout = timeoutMs;
    }
    
    @Override
    public void dispose() {
        // The unlocked check is only a shortcut. The state is tested again under mLock, so a
        // racing terminal event and dispose cannot both win.
        if (mState != NONE) {
            return;
        }
        
        boolean doDispose = false;
        MmDisposable disposable = null;
        synchronized (mLock) {
            if (mState == NONE) {
                // Moving to DISPOSED wakes subscribe(), which then calls nothing on its observer
                // because none of its branches handles DISPOSED.
                mState = DISPOSED;
                doDispose = true;
                disposable = mDisposable;
                mDisposable = null;
                mLock.notify();
            }
        }
        // The upstream is disposed after leaving the lock. Any callback it makes during disposal
        // finds the state no longer NONE and returns.
        if (doDispose && disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        return mState == DISPOSED;
    }

    @Override
    public void onComplete() {
        if (mState != NONE) {
            return;
        }
        synchronized (mLock) {
            // Only the first terminal event counts: a later onError, onComplete or dispose sees a
            // non-NONE state and returns early.
            if (mState == NONE) {
                mState = COMPLETE;
                mLock.notify();
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        if (mState != NONE) {
            return;
        }
        synchronized (mLock) {
            if (mState == NONE) {
                mState = ERROR;
                mThrowable = t;
                mLock.notify();
            }
        }
    }

    @Override
    public void onNext(T t) {
        if (mState != NONE) {
            return;
        }
        synchronized (mLock) {
            // Values arriving after a terminal event are dropped, so the list replayed on
            // completion holds only items delivered before onComplete.
            if (mState == NONE) {
                mList.add(t);
            }
        }
    }

    @Override
    public void onSubscribe(MmDisposable d) {
        boolean doDisposeCurrent = false;
        if (d == null) {
            return;
        }
        // If dispose() ran before the upstream delivered its handle, the handle is disposed at
        // once instead of being stored. Example: the caller's observer disposes inside the
        // onSubscribe(this) call made by subscribe(), so the upstream's d later meets a DISPOSED
        // state.
        if (mState == DISPOSED) {
            doDisposeCurrent  = true;
        } else {
            synchronized (mLock) {
                if (mState == DISPOSED) {
                    doDisposeCurrent = true;
                } else if (mState == NONE){
                    mDisposable = d;
                }
            }
        }
        if (doDisposeCurrent && d != null) {
            d.dispose();
        }
    }

    /**
     * 通过SyncObserver，订阅Observable
     * 
     * @param o 被订阅的Observable
     * @param observer 接收结果的observer
     */
    public void subscribe(MmObservable<T> o, MmObserver<T> observer) {
        List<T> list = null;
        Throwable throwable = null;
        int state;
        MmDisposable disposable = null;
        if (observer != null) {
            // The caller's observer gets this object as its disposable before the upstream is
            // subscribed, so it can cancel the wait even before the upstream starts.
            observer.onSubscribe(this);
        }
        // If the upstream finishes synchronously inside this call, mState is already terminal and
        // the wait below is skipped.
        o.subscribe(this);

        // 等待返回
        synchronized (mLock) {
            if (mState == NONE) {
                try {
                    if (mTimeout > 0) {
                        // Example: with timeoutMs 500 and an upstream that never finishes, wait
                        // returns after about 500 ms with mState still NONE.
                        mLock.wait(mTimeout);
                    } else {
                        mLock.wait();
                    }
                } catch (Exception e) {
                    mState = ERROR;
                    mThrowable = e;
                }
            }
            list = mList;
            throwable = mThrowable;
            state = mState;
            if (state == NONE) {
                // Time out: later events from the upstream are dropped and the upstream is
                // disposed.
                mState = ERROR;
                disposable = mDisposable;
                mDisposable = null;
            }
        }
        if (disposable != null) {
            disposable.dispose();
        }
        
        // 回调结果
        if (observer != null) {
            // Branches on the local copy, which still reads NONE after a timeout even though
            // mState was set to ERROR. DISPOSED matches no branch, so the observer gets no
            // terminal call.
            if (state == NONE) {
                // Time out
                observer.onError(new TimeoutException("Subscribe time out."));
            } else if (state == ERROR) {
                // Error
                observer.onError(throwable);
            } else if (state == COMPLETE) {
                // 数据返回
                for (int i = 0; i < list.size(); i++) {
                    // The list is read outside the lock. Once the state is COMPLETE, onNext no
                    // longer appends to it.
                    observer.onNext(list.get(i));
                }
                observer.onComplete();
            }
        }
    }
}
