/*
 * Retry handler for retryWhen: each upstream error becomes a delayed timer signal that
 * resubscribes, until the attempt count passes maxRetries; after that the error is passed on and
 * ends the stream.
 */
package com.norlelor.video.lib.share.utilsopr.rxjava;

import android.text.TextUtils;

import com.norlelor.video.widget.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {

    private final int maxRetries;
    private final int delayMillis;
    private final String tag;
    private int retryCount = 1;   //默认算在第一次请求里面，故 retryCount 从 1 开始

    public RetryWithDelay(int maxRetries, int delayMillis, String tag) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
        if (TextUtils.isEmpty(tag)) {
            this.tag = "Live/RetryWithDelay";
        } else {
            this.tag = tag;
        }
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> observable) {
        return observable.concatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(final Throwable error) {
                // With maxRetries 3, the first error makes the count 2 and the second makes it 3,
                // and both are retried after delayMillis; the third makes it 4 and is forwarded,
                // so at most three requests run. The count is never reset within an instance.
                retryCount++;
                if (retryCount <= maxRetries) {
                    LogUtils.e(tag, "get error, it will try after " + delayMillis + " millisecond, retry count " + retryCount, error);
                    return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                }
                return Observable.error(error);
            }
        });
    }
}
