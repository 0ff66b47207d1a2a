package com.norlelor.imageprovider.base;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.norlelor.imageprovider.internal.BitmapResult;
import com.norlelor.imageprovider.logic.ImageProviderImpl;
import com.norlelor.imageprovider.logic.RequestListener;
import com.norlelor.imageprovider.target.Target;
import com.norlelor.imageprovider.target.Transform;

import java.util.List;

/**
 * Delivers the outcome of a request made through RequestProcessor.into to its target. Listeners
 * hear of it first; one that returns true has handled it and the target is not told. The request
 * keeps a successful result until it is recycled.
 */
public class TargetCallbackWrapper extends CallbackWrapper {
    private final Target target;
    private final List<RequestListener> listeners;

    public TargetCallbackWrapper(boolean innerRun, Target target, List<RequestListener> listeners) {
        super(innerRun);
        this.target = target;
        this.listeners = listeners;
    }

    @Override
    void handleSuccess(ImageRequest imageRequest, BitmapResult bitmap) {
        imageRequest.complete(bitmap);
        Context context = ImageProviderImpl.getInstance().getContext();
        Drawable drawable = Transform.transform(context, imageRequest, bitmap.getBitmap());
        if (listeners != null) {
            for (RequestListener listener : listeners) {
                if (listener.onResourceReady(imageRequest, drawable)) {
                    return;
                }
            }
        }
        target.onResourceReady(imageRequest, drawable);
    }

    @Override
    void handleFailure(ImageRequest imageRequest, Exception error) {
        imageRequest.complete(null);
        if (listeners != null) {
            for (RequestListener listener : listeners) {
                if (listener.onLoadFail(imageRequest, error)) {
                    return;
                }
            }
        }
        target.onLoadFail(imageRequest, error);
    }

    @Override
    void handleCancel(ImageRequest imageRequest, Exception error) {
        imageRequest.complete(null);
        if (listeners != null) {
            for (RequestListener listener : listeners) {
                if (listener.onCancel(imageRequest, error)) {
                    return;
                }
            }
        }
        target.onCancel(imageRequest, error);
    }
}
