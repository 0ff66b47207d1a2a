/*
 * Adapts an IImageCallbackV2 to CallbackWrapper. Each handler logs the request URL and forwards to
 * the callback. On success it unwraps the Bitmap from BitmapResult, and on cancel it converts the
 * error to ImageProviderException.
 */
package com.norlelor.imageprovider.base;

import com.norlelor.imageprovider.exception.ImageProviderException;
import com.norlelor.imageprovider.internal.BitmapResult;
import com.norlelor.imageprovider.util.DebugLog;

public class ImageCallbackWrapper extends CallbackWrapper {
    public static final String TAG = "ImageProvider/ImageCallbackWrapper";

    private IImageCallbackV2 callback;

    public ImageCallbackWrapper(boolean innerRun, IImageCallbackV2 callback) {
        super(innerRun);
        this.callback = callback;
    }

    @Override
    void handleSuccess(ImageRequest imageRequest, BitmapResult bitmap) {
        // With a null callback every outcome is a no-op, including the log line.
        if (callback != null) {
            DebugLog.log(TAG, "onResourceReady: url = " + imageRequest.getUrl());
            callback.onSuccess(imageRequest, bitmap.getBitmap());
        }
    }

    @Override
    void handleCancel(ImageRequest imageRequest, Exception error) {
        if (callback != null) {
            DebugLog.log(TAG, "onCancel: url = " + imageRequest.getUrl());
            callback.onError(imageRequest, toProviderException(error));
        }
    }

    @Override
    void handleFailure(ImageRequest imageRequest, Exception error) {
        if (callback != null) {
            DebugLog.log(TAG, "onLoadFail: url = " + imageRequest.getUrl());
            callback.onFailure(imageRequest, error);
        }
    }

    /**
     * An ImageProviderException passes through as it is, and any other exception is wrapped in a
     * new one, because onError accepts only that type.
     */
    private ImageProviderException toProviderException(Exception error) {
        if (error instanceof ImageProviderException) {
            return (ImageProviderException) error;
        } else {
            return new ImageProviderException(error);
        }
    }

}
