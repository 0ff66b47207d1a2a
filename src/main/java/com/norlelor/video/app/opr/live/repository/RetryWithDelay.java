/*
 * Decides error by error whether an RxJava retryWhen chain resubscribes. Each error is mapped
 * through concatMap either to an Observable whose emission triggers a retry or to an error that
 * ends the chain. The first error coded A00020 waits on a token refresh, timeout and auth errors
 * fail at once, and every other error retries after a fixed delay, up to maxRetries times.
 */
package com.norlelor.video.app.opr.live.repository;

import android.text.TextUtils;

import com.norlelor.video.app.opr.live.errorcode.LiveErrorCode;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.rxjava.LiveRxJavaErrorModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utilsopr.rxjava.RxJavaErrorModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {
    private final String logTag;
    private final int maxRetries;
    private final int delayMillis;

    /**
     * Both counters belong to the instance and are never reset, so one instance reused across
     * subscriptions shares a single retry budget.
     */
    private int retryCount = 0;
    private int tokenRetryCount = 0;

    public RetryWithDelay(final int maxRetries, final int delayMillis, String bussinessType) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
        // A null or empty type falls back to the default tag; otherwise "Foo" gives
        // "FooRetryWithDelay".
        if (TextUtils.isEmpty(bussinessType)) {
            logTag = "Live/RetryWithDelay";
        } else {
            logTag = bussinessType + "RetryWithDelay";
        }
    }

    @Override
    public Observable<?> apply(final Observable<? extends Throwable> observable) {
        return observable.concatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable err) {
                if (err instanceof RxJavaErrorModel) {
                    RxJavaErrorModel error = (RxJavaErrorModel) err;
                    // token过期重试
                    String errorCode = error.getErrorCode();
                    LiveErrorCode.ErrorType errorType = LiveErrorCode.ErrorType.COMMON;
                    if (error instanceof LiveRxJavaErrorModel) {
                        errorType = ((LiveRxJavaErrorModel) error).getErrorType();
                    }
                    LogUtils.e(logTag, "errorCode = ", errorCode);
                    // The token path runs at most once per instance and does not count against
                    // maxRetries. A second A00020 falls through to the checks below.
                    if (tokenRetryCount == 0 && "A00020".equals(errorCode)) {
                        tokenRetryCount += 1;
                        return LiveComponentProvider.createLiveRepository().refreshToken();
                    } else if (LiveErrorCode.isTimeoutOrAuthError(errorType)) { // 以下判断不重试
                        return Observable.error(err);
                    }
                }
                retryCount += 1;
                // Non-RxJavaErrorModel errors arrive here directly. With maxRetries 3 and
                // delayMillis 1000, errors one to three each resubscribe after a one-second timer,
                // and the fourth error is passed downstream.
                if (retryCount <= maxRetries) {
                    LogUtils.e(logTag, "get error, it will try after " + delayMillis
                            + " millisecond, retry count " + retryCount, err);
                    return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                }
                return Observable.error(err);
            }
        });
    }
}
