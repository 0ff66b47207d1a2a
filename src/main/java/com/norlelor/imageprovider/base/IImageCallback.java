/*
 * Callback contract for image loads. Subclasses must supply onSuccess and onFailure, while onError
 * has an empty default, so errors are ignored unless it is overridden.
 */
package com.norlelor.imageprovider.base;

import android.graphics.Bitmap;

import com.norlelor.imageprovider.exception.ImageProviderException;

/** 异步和同步接口的加载回调接口，异步和同步都必须实现  onSuccess(Bitmap)和 onFailure() 方法. */
abstract public class IImageCallback {

    public void onError(ImageRequest imageRequest, ImageProviderException error) {
    }

    /**
     * 同步接口加载成功
     *
     * @param bitmap Bitmap
     */
    abstract public void onSuccess(ImageRequest imageRequest, Bitmap bitmap);

    /**
     * 同步接口加载失败
     */
    abstract public void onFailure(ImageRequest imageRequest, Exception e);
}
