/*
 * Error helpers for RxJava 2. They include a shared static consumer that unwraps, filters and
 * reports throwables, a per-tag consumer that logs and then rethrows, and a dispose helper that
 * tolerates null. Both consumers pass errors on through RxExceptions, either to the current
 * thread's uncaught exception handler or by rethrowing them.
 */
package com.norlelor.video.lib.share.rxextend;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;

import java.io.IOException;

public class RxErrorConsumer {

    public static Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            // An UndeliverableException is replaced by its cause so the checks below classify the
            // real failure. throwIfFatal then rethrows fatal errors such as VirtualMachineError
            // instead of reporting them.
            if (throwable instanceof UndeliverableException) {
                throwable = throwable.getCause();
                LogUtils.e("RxCommon", "#RxErrorHandler, got an UndeliverableException");
            }
            Exceptions.throwIfFatal(throwable);

            // Runtime exceptions are always reported, while IOException and InterruptedException
            // are only logged. Other checked exceptions, and Errors that passed throwIfFatal, are
            // reported only when AppRuntimeEnv says isApkTest.
            if(throwable instanceof RuntimeException){
                LogUtils.e("RxCommon", "#RxErrorHandler, uncaught this RuntimeException | ", throwable);
                RxExceptions.reportUncaught(throwable);
            }else {
                LogUtils.e("RxCommon", "#RxErrorHandler catch some checked exception, you may need to handle it | exception: ", throwable);
                if(throwable instanceof IOException || throwable instanceof InterruptedException){
                    // ignored
                }else{
                    if(AppRuntimeEnv.get().isApkTest()){
                        RxExceptions.reportUncaught(throwable);
                    }
                }
            }
        }
    };

    public static ErrorConsumer createErrorConsumer(String tag) {
        return new ErrorConsumer(tag);
    }

    /**
     * Skips null and already-disposed handles, so repeated calls are harmless.
     */
    public static void disposeQuietly(Disposable disposable) {
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * 为捕获RxJava的 Checked Exception封装
     */
    public static final class ErrorConsumer implements Consumer<Throwable> {

        private String tag, message;

        ErrorConsumer(String tag) {
            this.tag = tag;
        }

        /**
         * throwIfUnhandled rethrows an Error as it is and wraps anything else as unchecked, so
         * this consumer always ends by throwing.
         */
        public void logError(Throwable err) {
            LogUtils.e(tag, message, " Throwable: ", err);
            RxExceptions.throwIfUnhandled(err);
        }

        @Override
        public void accept(Throwable throwable) {
            this.logError(throwable);
        }
    }


}
