package com.norlelor.video.lib.share.rxextend;

/**
 * The app's handler of errors from its Rx chains: RxErrorConsumer.errorHandler does the work.
 */
public class RxErrorHandler {

    public static void onError(Throwable throwable) {
        try {
            RxErrorConsumer.errorHandler.accept(throwable);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
