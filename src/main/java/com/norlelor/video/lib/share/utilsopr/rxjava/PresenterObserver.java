package com.norlelor.video.lib.share.utilsopr.rxjava;

import android.text.TextUtils;

import com.norlelor.video.widget.util.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class PresenterObserver<T> implements Observer<T> {
    private final String tag;
    private final String requestId;
    /**
     * Weak so a pending request does not hold the presenter; results arriving after collection are
     * dropped with a log.
     */
    private final WeakReference<PresenterCallback<T>> presenterRef;
    /** reset() starts a new generation: observers of an older one deliver nothing more. */
    private static final AtomicInteger generation = new AtomicInteger();
    private final int observerGeneration = generation.get();

    /** Drops the answers of every observer made before this call (a superseded request). */
    public static void reset() {
        generation.incrementAndGet();
    }

    private boolean isStale() {
        if (observerGeneration != generation.get()) {
            LogUtils.i(getLogTag(), "drop the answer of a reset request ", requestId);
            return true;
        }
        return false;
    }

    private String getLogTag(){
        if (TextUtils.isEmpty(tag)){
            return "RxJavaObserver";
        }
        return tag;
    }

    public PresenterObserver(String tag, String requestId, PresenterCallback<T> presenter) {
        this.tag = tag;
        this.requestId = requestId;
        this.presenterRef = new WeakReference<>(presenter);
    }

    private PresenterCallback<T> getPresenter() {
        return presenterRef.get();
    }

    @Override
    public void onSubscribe(Disposable d) {
        PresenterCallback<T> presenter = getPresenter();
        if (presenter != null) {
            presenter.addDisposable(d);
        } else {
            // Without a presenter the subscription is not tracked and cannot be cancelled.
            LogUtils.e(getLogTag(),"onSubscribe: weakReference.get() == null");
        }
    }

    @Override
    public void onNext(T t) {
        if (isStale()) {
            return;
        }
        PresenterCallback<T> presenter = getPresenter();
        if (presenter != null) {
            // Each item carries the id fixed at construction, letting the presenter ignore
            // superseded requests.
            presenter.onRequestSuccess(requestId, t);
        } else {
            LogUtils.e(getLogTag(),"onNext: presenter is null");
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e(getLogTag(),"onError: ", e);
        if (isStale()) {
            return;
        }
        PresenterCallback<T> presenter = getPresenter();
        if (presenter != null) {
            presenter.onRequestFailure(requestId, e);
        } else {
            // This log says onNext although it is emitted from onError.
            LogUtils.e(getLogTag(),"onNext: presenter is null");
        }
    }

    @Override
    public void onComplete() {
        // Completion is not forwarded; presenters learn only of items and errors.
        LogUtils.d(getLogTag(),"onComplete");
    }
}
