package com.norlelor.imageprovider.logic;

import android.widget.ImageView;

import com.norlelor.afinal.FinalBitmap;
import com.norlelor.imageprovider.base.CallbackWrapper;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.base.TargetCallbackWrapper;
import com.norlelor.imageprovider.exception.ImageProviderException;
import com.norlelor.imageprovider.target.ImageViewTarget;
import com.norlelor.imageprovider.target.Target;
import com.norlelor.imageprovider.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class RequestProcessor {
    public static final String TAG = "ImageProvider/RequestProcessor";

    public ImageRequest imageRequest;
    private List<RequestListener> listeners;

    public RequestProcessor(ImageRequest request) {
        this.imageRequest = request;
        // Every request built through this processor is marked recyclable, so a later request into
        // the same target may release its resource.
        imageRequest.setResourceRecyclable();
    }

    public synchronized RequestProcessor addListener(RequestListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
        return this;
    }

    public void into(ImageView view) {
        imageRequest.setView(view);
        into(new ImageViewTarget(view));
    }

    /**
     * Order matters: placeholder first, then the previous request's resource is recycled, then
     * size is filled in, and only then is the new request bound and loaded.
     */
    public void into(Target target) {
        ImageRequest previous = target.getRequest();
        // A new request is skipped only when it is equivalent to the one already on the target,
        // opts into ignoring same requests, and that earlier one has completed; a pending earlier
        // request is replaced.
        if (previous != null && imageRequest.isEquivalentTo(previous)) {
            if (isDuplicateRequest(imageRequest, previous)) {
                DebugLog.d(TAG, "into: ignore same request, url = "
                        + imageRequest.getUrl());
                return;
            }
        }
        showPlaceHolder(imageRequest, target);
        // The old resource is recycled after the placeholder is shown, so the target never keeps a
        // drawable backed by a recycled resource.
        if (previous != null) {
            previous.recycleResource();
        }
        // Sizes must be filled before applyDefaults runs in loadRequest, since scaling only
        // applies when both target sizes are positive.
        applyTargetSize(target, imageRequest);
        target.setRequest(imageRequest);
        loadRequest(imageRequest, new TargetCallbackWrapper(
                imageRequest.isCallbackInMainThread(), target, listeners));
    }

    @SuppressWarnings("deprecation")
    private boolean isCachedRequest(final ImageRequest request, ImageRequest previous) {
        return request.isCacheInMemory() && previous != null && previous.isComplete();
    }

    private boolean isDuplicateRequest(ImageRequest request, ImageRequest previous) {
        return request.isIgnoreSameRequest() && previous != null && previous.isComplete();
    }

    /**
     * Only a zero dimension is taken from the target; any nonzero value set by the caller,
     * negative included, is kept.
     */
    private void applyTargetSize(Target target, ImageRequest request) {
        if (request.getTargetWidth() == 0)
            request.setTargetWidth(target.getWidth());
        if (request.getTargetHeight() == 0)
            request.setTargetHeight(target.getHeight());
    }

    private void loadRequest(ImageRequest request, CallbackWrapper callbackWrapper) {
        // An invalid request reports failure with code 103 through the callback instead of
        // throwing, and nothing is loaded.
        if (!ImageRequest.checkRequestValid(request)) {
            callbackWrapper.onFailure(request, new ImageProviderException(103));
            return;
        }

        ImageProviderImpl.getInstance().applyDefaults(request);

        FinalBitmap.create(ImageProviderImpl.getInstance().getContext())
                .loadBitmap(request, callbackWrapper);
    }

    private void showPlaceHolder(ImageRequest request, Target target) {
        if (request.isSetPlaceHolder()) {
            target.onLoadCleared(request, request.getPlaceHolder());
        }
    }
}
