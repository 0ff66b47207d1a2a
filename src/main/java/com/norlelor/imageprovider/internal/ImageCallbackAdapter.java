/*
 * Adapts a legacy IImageCallback to the IImageCallbackV2 type by passing each of the three
 * outcomes to it unchanged. With no callback, errors and failures are dropped. A success becomes
 * an onFailure call that is dropped as well, leaving only a debug warning.
 */
package com.norlelor.imageprovider.internal;

import android.graphics.Bitmap;

import com.norlelor.imageprovider.base.IImageCallback;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.exception.ImageProviderException;
import com.norlelor.imageprovider.util.DebugLog;

public class ImageCallbackAdapter extends IImageCallbackV2 {
    private static final String TAG = "ImageProvider/ICAdapter";
    private IImageCallback callback;

    public ImageCallbackAdapter(IImageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(ImageRequest request, ImageProviderException exception) {
        if (callback != null) {
            callback.onError(request, exception);
        }
    }

    @Override
    public void onFailure(ImageRequest request, Exception exception) {
        if (callback != null) {
            callback.onFailure(request, exception);
        }
    }

    @Override
    public void onSuccess(ImageRequest request, Bitmap bitmap) {
        if (callback != null) {
            callback.onSuccess(request, bitmap);
        } else {
            if (DebugLog.debugEnabled) {
                DebugLog.w(TAG, "cant find valid bitmap from BitmapModelBean");
            }
            // Going through this class's own onFailure keeps the null check in one place; with a
            // null callback the failure goes nowhere.
            onFailure(request, new IllegalArgumentException(
                            "cant find valid bitmap from BitmapModelBean"));
        }
    }

}
