/*
 * Holds two images for one view, a background and a focused background, and loads them
 * asynchronously through the image provider as rounded drawables. Callers set both URLs with
 * setUrls and then call requestImages with a target size. Each result arrives through one shared
 * callback, which matches it to an item by URL, stores a drawable with a corner radius of
 * ResUtils.getPx(9) and notifies the listener. Items move from INIT to REQUESTING to SUCCESS or
 * FAILED, and release, setUrls or releaseAll drop the bitmaps and return items to INIT.
 */
package com.norlelor.video.app.epg.uikit.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawable;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawableFactory;
import com.norlelor.imageprovider.exception.ImageProviderException;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.tileui.utils.ResUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.uikit2.utils.ImageLoader;

import java.lang.ref.WeakReference;

public class ShortToLongEnterImg {

    /**
     * Receives each drawable once it has loaded and passed the readiness check. The two methods
     * fire independently, in whatever order the loads finish.
     */
    public interface ImageLoadListener {
        public void onBgImageLoaded(RoundedBitmapDrawable bgDrawable);
        public void onBgFocusImageLoaded(RoundedBitmapDrawable bgFocusDrawable);
    }

    private enum ImageStatus {
        INIT,
        FAILED,
        REQUESTING,
        SUCCESS
    }

    /**
     * Pairs a URL with its loaded drawable and load status. The url is fixed for the item's life,
     * so a new URL means a new item.
     */
    public class ImageItem {
        private String url;

        public RoundedBitmapDrawable drawable;
        public ImageStatus status;

        public ImageItem(String url) {
            status = ImageStatus.INIT;
            this.url = url;
        }

        /**
         * Releases the bitmap reference held by the drawable and resets status to INIT, so a later
         * requestImages loads this URL again.
         */
        public void release() {
            LogUtils.d(tag, "item recycle ", url);
            if (drawable != null && drawable.getBitmap() != null) {
                ImageUtils.releaseBitmapReference(drawable.getBitmap());
            }
            drawable = null;
            status = ImageStatus.INIT;
        }
    }

    private ImageItem bgItem;
    private ImageItem bgFocusItem;

    private final ImageLoadListener listener;

    private WeakReference<Context> contextRef;

    /**
     * The instance's hash in hex keeps the log lines of different instances apart.
     */
    private final String tag = "ShortToLongEnterBg@" + Integer.toHexString(this.hashCode());

    /**
     * A null context leaves contextRef null. onSuccess treats that the same as a collected
     * context: each loaded bitmap is released and its item marked failed.
     */
    public ShortToLongEnterImg(Context context, ImageLoadListener listener) {
        this.listener = listener;
        if (context != null) {
            contextRef = new WeakReference<>(context);
        }
    }

    /**
     * The size is passed through unchanged, and NO_CROP asks for the image without cropping.
     */
    private ImageLoader.ImageCropModel buildCropModel(int width, int height) {
        ImageLoader.ImageCropModel model = new ImageLoader.ImageCropModel();
        model.width = width;
        model.height = height;
        model.cropType = ImageRequest.ScaleType.NO_CROP;
        return model;
    }

    /**
     * One callback serves both requests, and each result is matched to an item by URL. If both
     * URLs are equal, the first result goes to the background item and the second to the focus item.
     */
    private IImageCallbackV2 imageCallback = new IImageCallbackV2() {

        @Override
        public void onSuccess(ImageRequest request, Bitmap bitmap) {
            if (request == null) {
                LogUtils.e(tag, "image request is null!");
                return;
            }
            // Without a live context no drawable can be created, so the bitmap is released at once
            // and the matching item marked FAILED. requestImages can then try again.
            Context context = contextRef != null ? contextRef.get() : null;
            if (context == null) {
                LogUtils.e(tag, "context is null");
                ImageUtils.releaseBitmapReference(bitmap);
                if (bgItem != null && bgItem.status == ImageStatus.REQUESTING && TextUtils.equals(request.getUrl(), bgItem.url)) {
                    bgItem.status = ImageStatus.FAILED;
                } else if (bgFocusItem != null && TextUtils.equals(request.getUrl(), bgFocusItem.url)) {
                    bgFocusItem.status = ImageStatus.FAILED;
                }
                return;
            }

            // A result matching neither item has its bitmap released, for example one for a URL
            // that setUrls replaced while it was loading.
            if (bgItem != null && bgItem.status == ImageStatus.REQUESTING && TextUtils.equals(request.getUrl(), bgItem.url)) {

                bgItem.status = ImageStatus.SUCCESS;
                bgItem.drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                bgItem.drawable.setCornerRadius(ResUtils.getPx(9));

                // This check runs right after the drawable is created, so the listener hears only
                // of a drawable whose bitmap exists and is not recycled.
                if (isBitmapReady(bgItem)) {
                    if (listener != null) {
                        LogUtils.d(tag, "bg img download success");
                        listener.onBgImageLoaded(bgItem.drawable);
                    }
                }

            } else if (bgFocusItem != null && TextUtils.equals(request.getUrl(), bgFocusItem.url)) {

                // Unlike the background branch, this one does not require REQUESTING, so a late
                // result for the focus URL is still stored after a release.
                bgFocusItem.status = ImageStatus.SUCCESS;
                bgFocusItem.drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                bgFocusItem.drawable.setCornerRadius(ResUtils.getPx(9));

                if (isBitmapReady(bgFocusItem)) {
                    if (listener != null) {
                        LogUtils.d(tag, "bg focus img download success");
                        listener.onBgFocusImageLoaded(bgFocusItem.drawable);
                    }
                }

            } else {
                LogUtils.e(tag, "recycle bitmap ", request.getUrl());
                ImageUtils.releaseBitmapReference(bitmap);
            }
        }

        // Error and failure only mark the status, and the listener is not called. Both check the
        // background URL first without looking at its status, so with equal URLs the background
        // item is the one marked failed.
        @Override
        public void onError(ImageRequest request, ImageProviderException e) {
            super.onError(request, e);
            LogUtils.e(tag, "img download error , ", e.getMessage(), " , ", (request == null ? "" : request.getUrl()));
            if (request != null) {
                if (bgItem != null && TextUtils.equals(request.getUrl(), bgItem.url)) {
                    bgItem.status = ImageStatus.FAILED;
                } else if (bgFocusItem != null && TextUtils.equals(request.getUrl(), bgFocusItem.url)) {
                    bgFocusItem.status = ImageStatus.FAILED;
                }
            }
        }

        @Override
        public void onFailure(ImageRequest request, Exception e) {
            LogUtils.e(tag, "img download failed , ", e.getMessage(), " , ", (request == null ? "" : request.getUrl()));
            if (request != null) {
                if (bgItem != null && TextUtils.equals(request.getUrl(), bgItem.url)) {
                    bgItem.status = ImageStatus.FAILED;
                } else if (bgFocusItem != null && TextUtils.equals(request.getUrl(), bgFocusItem.url)) {
                    bgFocusItem.status = ImageStatus.FAILED;
                }
            }
        }
    };

    private boolean isBitmapReady(ImageItem item) {
        return (item != null && item.status == ImageStatus.SUCCESS
                && item.drawable != null && item.drawable.getBitmap() != null && !item.drawable.getBitmap().isRecycled());
    }

    private void recycleItem(ImageItem item) {
        if (item != null) {
            item.release();
        }
    }

    /**
     * Each item with a non-empty URL is requested unless it is already loading or holds a usable
     * bitmap, so INIT and FAILED items are both requested. Both images are requested at the same
     * width and height.
     */
    public void requestImages(int width, int height) {
        if (bgItem != null && !TextUtils.isEmpty(bgItem.url)) {

            if (bgItem.status == ImageStatus.REQUESTING) {
                LogUtils.e(tag, "bg img is downloading!");
            } else if (bgItem.status == ImageStatus.SUCCESS && bgItem.drawable != null && bgItem.drawable.getBitmap() != null && !bgItem.drawable.getBitmap().isRecycled()) {
                LogUtils.e(tag, "bg image has download ! do not download again!");
            } else {
                // Set before loadImage, so a repeat call during loading sends no second request
                // and onSuccess accepts the background result.
                bgItem.status = ImageStatus.REQUESTING;
                ImageRequest imageRequest = new ImageRequest(bgItem.url, buildCropModel(width, height));
                ImageProviderApi.getImageProvider().loadImage(imageRequest, (Activity) null, imageCallback);
            }
        }

        if (bgFocusItem != null && !TextUtils.isEmpty(bgFocusItem.url)) {

            if (bgFocusItem.status == ImageStatus.REQUESTING) {
                LogUtils.e(tag, "bg focus img is downloading!");
            } else if (bgFocusItem.status == ImageStatus.SUCCESS && bgFocusItem.drawable != null && bgFocusItem.drawable.getBitmap() != null && !bgFocusItem.drawable.getBitmap().isRecycled()) {
                LogUtils.e(tag, "bg focus image has download!");
            } else {
                bgFocusItem.status = ImageStatus.REQUESTING;
                ImageRequest imageRequest = new ImageRequest(bgFocusItem.url, buildCropModel(width, height));
                ImageProviderApi.getImageProvider().loadImage(imageRequest, (Activity) null, imageCallback);
            }
        }
    }

    /**
     * Returns the drawable only when loading succeeded and its bitmap is present and not recycled,
     * otherwise null.
     */
    public Drawable getBgDrawable() {
        if (bgItem != null && bgItem.status == ImageStatus.SUCCESS) {
            if (bgItem.drawable != null && bgItem.drawable.getBitmap() != null && !bgItem.drawable.getBitmap().isRecycled()) {
                return bgItem.drawable;
            }
        }
        return null;
    }

    public Drawable getBgFocusDrawable() {
        if (bgFocusItem != null && bgFocusItem.status == ImageStatus.SUCCESS) {
            if (bgFocusItem.drawable != null && bgFocusItem.drawable.getBitmap() != null && !bgFocusItem.drawable.getBitmap().isRecycled()) {
                return bgFocusItem.drawable;
            }
        }
        return null;
    }

    /**
     * Unlike getBgDrawable, this checks only the drawable and its bitmap, not the status.
     */
    public boolean hasBgImage() {
        if (bgItem == null || bgItem.drawable == null || bgItem.drawable.getBitmap() == null || bgItem.drawable.getBitmap().isRecycled()) {
            return false;
        }
        return true;
    }

    public boolean hasBgFocusImage() {
        if (bgFocusItem == null || bgFocusItem.drawable == null || bgFocusItem.drawable.getBitmap() == null || bgFocusItem.drawable.getBitmap().isRecycled()) {
            return false;
        }
        return true;
    }

    /**
     * Keeps both items and their URLs, so requestImages can load them again afterwards.
     */
    public void releaseAll() {
        recycleItem(bgItem);
        recycleItem(bgFocusItem);
    }

    /**
     * Replaces both items even when the URLs are unchanged, dropping any loaded bitmaps. Nothing
     * is loaded until requestImages is called.
     */
    public void setUrls(String bgUrl, String bgFocusUrl) {
        LogUtils.d(tag, "set url : bgUrl=", bgUrl, ", bgFocusUrl=", bgFocusUrl);
        if (bgItem != null) {
            bgItem.release();
        }
        if (bgFocusItem != null) {
            bgFocusItem.release();
        }
        bgItem = new ImageItem(bgUrl);
        bgFocusItem = new ImageItem(bgFocusUrl);
    }

}
