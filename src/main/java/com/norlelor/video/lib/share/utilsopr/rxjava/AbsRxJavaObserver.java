/*
 * Base RxJava observer that logs every event under its host's tag and hands each subscription's
 * Disposable to the host, so the host can dispose it. The host is held weakly, so a pending
 * request does not keep it alive. Once the host has been collected, the tag falls back to a fixed
 * default and the Disposable is dropped.
 */
package com.norlelor.video.lib.share.utilsopr.rxjava;

import android.text.TextUtils;

import com.norlelor.video.widget.util.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * 基于 RxJava 的基类观察者
 */
public abstract class AbsRxJavaObserver<T> implements Observer<T> {

    private final WeakReference<RequestHost> host;

    public AbsRxJavaObserver(RequestHost host) {
        this.host = new WeakReference<RequestHost>(host);
    }

    private String getLogTag() {
        RequestHost h = host.get();
        return h != null && !TextUtils.isEmpty(h.getTag()) ?
                h.getTag() : "AbsRxJavaObserver";
    }

    protected RequestHost getHost() {
        return host.get();
    }

    @Override
    public void onSubscribe(Disposable d) {
        LogUtils.d(getLogTag(), "onSubscribe");
        RequestHost h = host.get();
        if (h != null) {
            h.addDisposable(d);
        }
    }

    @Override
    public void onNext(T t) {
        LogUtils.d(getLogTag(), "onNext ");
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e(getLogTag(), "onError: ", e);
    }

    @Override
    public void onComplete() {
        LogUtils.d(getLogTag(), "onComplete");
    }
}
