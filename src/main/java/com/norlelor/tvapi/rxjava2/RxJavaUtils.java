package com.norlelor.tvapi.rxjava2;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxJavaUtils {

    /**
     * An async request subscribes on the io scheduler; a MAIN callback thread observes on the
     * Android main thread.
     */
    public static <T> ObservableTransformer<T, T> selectTransformer(final boolean isAsync, final CallbackThread callbackThread) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                Observable<T> observable = isAsync ? upstream.subscribeOn(Schedulers.io()) : upstream;
                return callbackThread == CallbackThread.MAIN ? observable.observeOn(AndroidSchedulers.mainThread()) : observable;
            }
        };
    }
}
