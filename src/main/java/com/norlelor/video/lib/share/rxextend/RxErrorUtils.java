package com.norlelor.video.lib.share.rxextend;

/**
 * Hands an error that an observer received to the app's Rx error handler.
 */
public class RxErrorUtils {

    public static void handleError(Throwable throwable) {
        RxErrorHandler.onError(throwable);
    }
}
