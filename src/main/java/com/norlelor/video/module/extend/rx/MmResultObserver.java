/*
 * Records the last onNext value, the error and the cancel handle so synchronous callers can read
 * them after subscribeActual returns.
 */
package com.norlelor.video.module.extend.rx;

/**
 * 同步操作，返回执行结果。
 *
 */
public class MmResultObserver<T> implements MmObserver<T> {

    private T mResult = null;
    private Throwable mThrowable;
    private MmDisposable mDisposable;

    public MmResultObserver() {

    }

    /**
     * Seeds a default result that stays unless onNext runs.
     */
    public MmResultObserver(T result) {
        mResult = result;
    }

    @Override
    public void onComplete() {

    }

    public MmDisposable getDisposable() {
        return mDisposable;
    }

    public T getResult() {
        return mResult;
    }

    public Throwable getThrowable() {
        return mThrowable;
    }

    @Override
    public void onError(Throwable e) {
        mThrowable = e;
    }

    @Override
    public void onNext(T t) {
        // Each onNext overwrites the result, so only the last value is kept.
        mResult = t;
    }

    @Override
    public void onSubscribe(MmDisposable disposable) {
        mDisposable = disposable;
    }
}
