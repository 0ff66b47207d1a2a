/*
 * Base presenter that receives request results through PresenterCallback and forwards to onSuccess
 * or onFailure only those tagged with its latest request id. A subclass calls newRequestId before
 * starting a request and passes the id along. A result whose id differs, because a newer request
 * has started, is logged and dropped. Disposables of running requests are collected so that
 * release can cancel them.
 */
package com.norlelor.video.lib.share.utilsopr.rxjava;

import android.text.TextUtils;

import com.norlelor.video.widget.util.LogUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.UUID;

public abstract class BasePresenter<T> implements PresenterCallback<T> {

    protected String requestId;
    private CompositeDisposable disposables = new CompositeDisposable();

    private String getLogTag(){
        return getClass().getSimpleName();
    }

    protected abstract void onSuccess(T data);

    protected abstract void onFailure(Throwable throwable);

    /**
     * TextUtils.equals treats two nulls as equal, so before any newRequestId call a result
     * carrying a null id is accepted.
     */
    private boolean isCurrentRequest(String currentRequestId) {
        return TextUtils.equals(requestId, currentRequestId);
    }

    protected void release() {
        clearDisposables();
    }

    @Override
    public void onRequestSuccess(String currentRequestId, T data) {
        if (isCurrentRequest(currentRequestId)) {
            onSuccess(data);
        } else {
            LogUtils.e(getLogTag(), new Object[]{"onRequestSuccess: requestId changed, ignore the  result of ", currentRequestId});
        }
    }

    @Override
    public void onRequestFailure(String currentRequestId, Throwable throwable) {
        if (isCurrentRequest(currentRequestId)) {
            onFailure(throwable);
        } else {
            LogUtils.e(getLogTag(), new Object[]{"onRequestFailure: requestId changed, ignore the  result of ", currentRequestId});
        }
    }

    @Override
    public void addDisposable(Disposable d) {
        // Replaces a disposed composite, as in BaseDisposableHost.
        if (disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add(d);
    }

    /**
     * 生成新的请求 id，区分不同请求，旧请求的结果会被忽略
     */
    protected String newRequestId() {
        requestId = UUID.randomUUID().toString();
        return requestId;
    }

    public void clearDisposables(){
        disposables.dispose();
        disposables.clear();
    }
}
