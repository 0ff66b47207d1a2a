/*
 * The same callback contract as IImageCallback, except that the default onError is not empty. It
 * logs the request and the error through DebugLog, and does so only when debug logging is on.
 */
package com.norlelor.imageprovider.base;

import android.graphics.Bitmap;

import com.norlelor.imageprovider.exception.ImageProviderException;
import com.norlelor.imageprovider.util.DebugLog;

/**
 * 异步和同步接口的加载回调接口，异步和同步都必须实现  onSuccess(Bitmap)和 onFailure() 方法.
 */
abstract public class IImageCallbackV2 {

    /**
     * 同步接口加载成功
     */
    abstract public void onSuccess(ImageRequest imageRequest, Bitmap bitmap);

    /**
     * 同步接口加载失败
     */
    abstract public void onFailure(ImageRequest imageRequest, Exception e);

    /**
     * 请求错误回调接口
     *
     * @param imageRequest ImageRequest
     * @param error        ImageProviderException
     */
    public void onError(ImageRequest imageRequest, ImageProviderException error) {
        // With debugging off, an error the subclass does not handle leaves no trace.
        if (DebugLog.debugEnabled) {
            DebugLog.logThrowable("ImageProvider/Callback",
                    "onError: imageRequest=" + imageRequest, error
            );
        }
    }
}
