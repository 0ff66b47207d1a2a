/*
 * RxJava observer that routes one request's results and errors to a presenter, tagged with the
 * request id, and hands the subscription's Disposable to that presenter. The presenter is held
 * weakly; once it is collected, events are only logged. On top of the presenter's own request-id
 * check, a static generation counter lets reset() retire in-flight requests. Each observer records
 * the current generation when it is created and marks it as its presenter's newest, and delivery
 * stops for any observer whose presenter has since recorded a different generation.
 */
package com.norlelor.video.lib.share.utilsopr.rxjava;

import android.text.TextUtils;

import com.norlelor.video.widget.util.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PresenterObserver<T> implements Observer<T> {
    private final String tag;
    private final String requestId;
    private final WeakReference<PresenterCallback<T>> presenterRef;
    /**
     * reset() starts a new generation: observers of an older one deliver nothing more once their
     * presenter has made an observer of a newer one.
     */
    private static final AtomicInteger generation = new AtomicInteger();
    /** The generation of each presenter's newest observer, so other presenters' requests stay live. */
    private static final Map<PresenterCallback<?>, Integer> newestGenerations =
            Collections.synchronizedMap(new WeakHashMap<PresenterCallback<?>, Integer>());
    /**
     * Field initializers run before the constructor body, so the value the constructor stores in
     * newestGenerations is this observer's own generation.
     */
    private final int observerGeneration = generation.get();

    /**
     * Drops the answers of the observers that the presenter making the next observer made before
     * this call (its superseded request).
     */
    public static void reset() {
        generation.incrementAndGet();
    }

    /**
     * Example: presenter P makes observer A at generation 0, reset moves the counter to 1, then P
     * makes B, storing 1 for P. A's newest (1) differs from its own (0), so A is stale, while an
     * observer of another presenter Q made at 0 stays live.
     */
    private boolean isStale() {
        Integer newest = newestGenerations.get(getPresenter());
        if (newest != null && newest != observerGeneration) {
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
        newestGenerations.put(presenter, observerGeneration);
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
            presenter.onRequestSuccess(requestId, t);
        } else {
            LogUtils.e(getLogTag(),"onNext: presenter is null");
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e(getLogTag(),"onError: ", e);
        // The error is logged even when the answer is then dropped as stale.
        if (isStale()) {
            return;
        }
        PresenterCallback<T> presenter = getPresenter();
        if (presenter != null) {
            presenter.onRequestFailure(requestId, e);
        } else {
            LogUtils.e(getLogTag(),"onNext: presenter is null");
        }
    }

    @Override
    public void onComplete() {
        LogUtils.d(getLogTag(),"onComplete");
    }
}
