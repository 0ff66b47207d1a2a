/*
 * Turns the three outcome notifications of an image request into CallbackRun tasks and hands each
 * to one executor chosen at construction. Subclasses then receive handleSuccess, handleFailure or
 * handleCancel on the main thread or on the thread that called in. The abstract handlers are
 * package-private, so only classes in this package can implement them.
 */
package com.norlelor.imageprovider.base;

import com.norlelor.imageprovider.exception.ImageProviderException;
import com.norlelor.imageprovider.internal.BitmapResult;
import com.norlelor.imageprovider.task.RunExecutors;

import java.util.concurrent.Executor;

/**
 * <pre>{@code
 * 带有Executor功能的接口实现包装类，通过构造参数决定回调的运行线程是主线程还是初始调用线程的类.
 *
 * }</pre>
 */
public abstract class CallbackWrapper {

    private final Executor executor;

    public CallbackWrapper(boolean innerRun) {
        // True picks the main-thread executor; false runs handlers through the direct executor.
        if (innerRun) {
            executor = RunExecutors.mainThreadExecutor();
        } else {
            executor = RunExecutors.directExecutor();
        }
    }

    public void onError(ImageRequest imageRequest, ImageProviderException error) {
        // An error is routed as CANCEL, so it reaches handleCancel rather than handleFailure.
        executor.execute(new CallbackRun(RunType.CANCEL, imageRequest, null, error));
    }

    public void onFailure(ImageRequest imageRequest, Exception e) {
        executor.execute(new CallbackRun(RunType.FAIL, imageRequest, null, e));
    }

    public void onSuccess(ImageRequest imageRequest, BitmapResult bitmap) {
        executor.execute(new CallbackRun(RunType.SUCCESS, imageRequest, bitmap, null));
    }

    abstract void handleSuccess(ImageRequest imageRequest, BitmapResult bitmap);

    abstract void handleFailure(ImageRequest imageRequest, Exception error);

    abstract void handleCancel(ImageRequest imageRequest, Exception error);

    /**
     * Captures the arguments at notification time so the executor can run the matching handler
     * later. Fields that a type does not use are null, such as result for FAIL and CANCEL.
     */
    class CallbackRun implements Runnable {
        final RunType type;
        final ImageRequest request;
        final BitmapResult result;
        final Exception error;

        CallbackRun(RunType type, ImageRequest request, BitmapResult result, Exception error) {
            this.type = type;
            this.request = request;
            this.result = result;
            this.error = error;
        }

        @Override
        public void run() {
            switch (type) {
                case SUCCESS:
                    handleSuccess(request, result);
                    break;
                case FAIL:
                    handleFailure(request, error);
                    break;
                case CANCEL:
                    handleCancel(request, error);
                    break;
                default:
                    break;
            }
        }
    }

    enum RunType {
        SUCCESS,
        FAIL,
        CANCEL
    }
}
