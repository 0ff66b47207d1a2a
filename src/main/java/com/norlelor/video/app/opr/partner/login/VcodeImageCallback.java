/*
 * Passes the image provider's result to the observer held by the VcodeImageLoader that created
 * this callback.
 */
package com.norlelor.video.app.opr.partner.login;

import android.graphics.Bitmap;

import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.tvapi.tv3.ApiException;

import java.io.IOException;

class VcodeImageCallback extends IImageCallbackV2 {
    final VcodeImageLoader loader;

    VcodeImageCallback(VcodeImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onFailure(ImageRequest imageRequest, Exception exception) {
        // Every failure yields the same ApiException, with code -256 and a fixed IOException
        // message.
        loader.observer.onError(new ApiException(-256, new IOException("Parse response error.")));
    }

    @Override
    public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
        // A null bitmap is routed through onFailure, so the observer sees an error rather than a
        // null result.
        if (bitmap != null) {
            loader.observer.onComplete(bitmap);
        } else {
            onFailure(imageRequest, null);
        }
    }

}
