/*
 * Drives one view's image load through the image provider, holding the view only weakly as a
 * DrawableTarget. The attached, loading and loaded flags gate the work: doOnAttach starts at most
 * one load between resets, callbacks apply a result only if it still matches the current request
 * while attached, and doOnDetach either resets at once or registers with the lifecycle manager,
 * which the next attach undoes. setRequest swaps the request and resets any started load so the
 * next attach fetches again.
 */
package com.norlelor.imageprovider.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawable;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawableFactory;
import com.norlelor.imageprovider.internal.ImageLifecycleManager;
import com.norlelor.imageprovider.util.DebugLog;

import java.lang.ref.WeakReference;

public class ImageController implements ImageLifecycleManager.LifecycleCallback {

    private final String TAG = "ImageProvider/ImageController@" + Integer.toHexString(this.hashCode());

    private boolean attached = false;

    private boolean loading; // 加载中
    private boolean loaded; // 加载成功后为true

    private ImageRequest imageRequest;

    /**
     * Weak, so the controller does not keep the view alive; every use checks for a cleared
     * reference.
     */
    private WeakReference<DrawableTarget> viewRef;

    private ImageLifecycleManager lifecycleManager;

    private Bitmap bitmap;

    private Resources resources;

    public ImageController(DrawableTarget target, Context context) {
        this.viewRef = new WeakReference<DrawableTarget>(target);
        this.lifecycleManager = ImageLifecycleManager.getInstance();
        // Resources come from the application context, so no reference to the passed context is
        // kept.
        this.resources = context.getApplicationContext().getResources();
    }

    public void doOnAttach() {
        // A second attach without a detach in between is ignored.
        if (attached) {
            if (DebugLog.debugEnabled) {
                DebugLog.debug(TAG, String.format("doOnAttach again,isAttached=%b,mImageRequest=%s", attached, imageRequest));
            }
            return;
        }
        attached = true;
        // Removes the registration made by a non-forced detach, since the view is in use again.
        lifecycleManager.unregister(this);
        // loading stays true once a load starts, succeeds or fails and is cleared only by reset,
        // so reattaching after a non-forced detach keeps the current image without fetching again.
        if (loading) {
            return;
        }
        loading = true;
        // loading is set before this check, so a request without a URL also counts as loading
        // until a reset.
        if (!hasUrl()) {
            return;
        }
        final ImageRequest loadingImageRequest = imageRequest;
        if (DebugLog.debugEnabled) {
            DebugLog.debug(TAG, String.format("load image start : imageRequest = %s",
                    loadingImageRequest != null ? loadingImageRequest.toString() : ""));
        }
        Activity activity = null;
        ImageProviderApi.getImageProvider().loadImage(loadingImageRequest, activity, new IImageCallbackV2() {

            @Override
            public void onSuccess(ImageRequest request, Bitmap bitmap) {
                // A result for a request replaced in the meantime is ignored, so a slow earlier
                // load cannot overwrite the current image.
                if (!isSameRequest(request)) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.warn(TAG,
                                String.format("load image success : ignore old result : %n imageRequest=%s,%n mImageRequest=%s",
                                        request != null ? request.toString() : "", imageRequest != null ? imageRequest.toString() : ""));
                    }
                    return;
                }
                // If the view detached during the load, the result is not shown and the target is
                // cleared; loaded stays false.
                if (!attached) {
                    // 视图不可见
                    DrawableTarget target = viewRef.get();
                    if (target != null) {
                        target.clearDrawable();
                    }
                    if (DebugLog.debugEnabled) {
                        DebugLog.warn(TAG, String.format("load image success : view is detached ,imageRequest = %s",
                                request != null ? request.toString() : ""));
                    }
                    return;
                }
                if (DebugLog.debugEnabled) {
                    DebugLog.debug(TAG,
                            String.format("load image success : imageRequest = %s", request != null ? request.toString() : ""));
                }

                ImageController.this.bitmap = bitmap;
                final DrawableTarget target = viewRef.get();
                if (target != null && request != null) {
                    loaded = true;

                    // CIRCLE and ROUND wrap the bitmap in a rounded drawable, circular or with the
                    // request's corner radius; any other type gets a plain BitmapDrawable.
                    if (request.getImageType() == ImageRequest.ImageType.CIRCLE) {
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
                        drawable.setCircular(true);
                        target.setDrawable(drawable);
                    } else if (request.getImageType() == ImageRequest.ImageType.ROUND) {
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
                        drawable.setCornerRadius(request.getCornerRadius());
                        target.setDrawable(drawable);
                    } else {
                        target.setDrawable(new BitmapDrawable(resources, bitmap));
                    }
                }
            }

            @Override
            public void onFailure(ImageRequest request, Exception exception) {
                if (!isSameRequest(request)) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.warn(TAG,
                                String.format("load image failure : ignore old result : %n imageRequest=%s,%n mImageRequest=%s",
                                        request != null ? request.toString() : "", imageRequest != null ? imageRequest.toString() : ""));
                    }
                    return;
                }
                // On failure nothing is shown or cleared and loading stays true, so a reattach
                // does not retry until a reset.
                if (DebugLog.debugEnabled) {
                    DebugLog.debug(TAG,
                            String.format("load image failure : imageRequest = %s", request != null ? request.toString() : ""));
                }
            }
        });
    }

    /**
     * 判断是否已有相同的imageRequest，取决于equlasWithoutCookie
     */
    private boolean isSameRequest(ImageRequest request) {
        // Identity covers the case where both are null; otherwise matching uses
        // equlasWithoutCookie on the current request.
        return imageRequest == request || (imageRequest != null && imageRequest.equlasWithoutCookie(request));
    }

    @Override
    public void reset() {
        loading = false;
        loaded = false;
        DrawableTarget target = viewRef.get();
        if (target != null) {
            target.clearDrawable();
        }
        clearBitmap();
    }

    /**
     * 解除监听，并清空
     */
    private void registerAndReset() {
        lifecycleManager.unregister(this);
        reset();
    }

    public void detachAndReset() {
        doOnDetach(true);
    }

    public boolean isDuplicateRequest(ImageRequest request) {
        // Counts only while attached with a finished load; a matching request still in flight is
        // not a duplicate.
        return this.attached && loaded && isSameRequest(request);
    }

    /**
     * @param forceReset 立即复位
     */
    public void doOnDetach(boolean forceReset) {
        if (!attached) {
            if (DebugLog.debugEnabled) {
                DebugLog.debug(TAG, String.format("doOnDetach again,isAttached=%b,mImageRequest=%s", attached, imageRequest));
            }
            return;
        }
        attached = false;
        // forceReset clears the image now; otherwise the controller registers itself with the
        // lifecycle manager as a callback and keeps its image.
        if (forceReset) {
            reset();
        } else {
            lifecycleManager.register(this);
        }
    }

    private boolean hasUrl() {
        return imageRequest != null && !TextUtils.isEmpty(imageRequest.getUrl());
    }

    /**
     * 清空bitmap
     */
    private void clearBitmap() {
        if (bitmap != null) {
            bitmap = null;
        }
    }

    /**
     * 设置请求
     */
    public void setRequest(final ImageRequest imageRequest) {
        this.imageRequest = imageRequest;
        // Once a load has started, changing the request resets state, so the next attach loads the
        // new request instead of keeping the old image.
        resetIfLoading();
    }
    
    /**
     * 如果在加载中，则重置
     */
    private void resetIfLoading() {
       if(loading) {
           registerAndReset();
       }
    }
}
