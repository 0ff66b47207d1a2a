/*
 * Static helpers that build or drive Observables carrying one value or one error, and log every
 * failure under a caller's tag. RxJavaErrorModel failures are logged with their error code and
 * message. The emit methods skip a null or disposed emitter, so they can be called after the
 * subscriber has gone.
 */
package com.norlelor.video.lib.share.utilsopr.rxjava;

import com.norlelor.video.widget.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ObservableHelper {

    /**
     * Logs once when the Observable is built, and again on each subscription through emitFailure,
     * which wraps the message in a new Throwable.
     */
    public static <T> Observable<T> createFailure(final String tag, final String message) {
        LogUtils.e(tag, new Object[]{"onFailure: ", message});
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                emitFailure(tag, emitter, new Throwable(message));
            }
        });
    }

    public static <T> Observable<T> errorObservable(String tag, Throwable throwable) {
        if (throwable instanceof RxJavaErrorModel) {
            RxJavaErrorModel error = (RxJavaErrorModel) throwable;
            LogUtils.e(tag, "onFailure: errorCode=", error.getErrorCode(), ", errorMsg=", error.getErrorMsg(), throwable);
        } else {
            LogUtils.e(tag, "onFailure: ", throwable);
        }
        // Unlike createFailure, this logs only once, and subscribers receive the given throwable
        // itself.
        return Observable.error(throwable);
    }

    public static <T> void emitFailure(String tag, ObservableEmitter<T> emitter, Throwable throwable) {
        if (throwable instanceof RxJavaErrorModel) {
            RxJavaErrorModel error = (RxJavaErrorModel) throwable;
            LogUtils.e(tag, "onFailure: errorCode=", error.getErrorCode(), ", errorMsg=", error.getErrorMsg(), throwable);
        } else {
            LogUtils.e(tag, "onFailure: ", throwable);
        }
        if (emitter == null || emitter.isDisposed()) {
            return;
        }
        emitter.onError(throwable);
        emitter.onComplete();
    }

    /**
     * Each subscriber receives the value and then completion, since emission happens per
     * subscription.
     */
    public static <T> Observable<T> createSuccess(final T data) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                emitSuccess(emitter, data);
            }
        });
    }

    public static <T> void emitSuccess(ObservableEmitter<T> emitter, T data) {
        if (emitter == null || emitter.isDisposed()) {
            return;
        }
        emitter.onNext(data);
        emitter.onComplete();
    }
}
