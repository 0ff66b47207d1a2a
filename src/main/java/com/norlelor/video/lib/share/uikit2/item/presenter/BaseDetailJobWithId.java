/*
 * Loads one image per call and reports it through LoadCallback as a bitmap, a GIF drawable or an
 * error. load first records the url and callback and resets the ImageLoader. It then fails at once
 * for urls that don't start with "http" or "drawable", loads GIFs through loadGif, or loads other
 * images at the given size without cropping. ImageCallbackImpl receives the loader's results and
 * checks them against the url stored by the latest load, so a failure for an older url is only
 * logged. release and recycleIfNeeded free the loader when the owner is done with it.
 */
package com.norlelor.video.lib.share.uikit2.item.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.uikit2.utils.ImageLoader;

import pl.droidsonroids.gif.GifDrawable;

public class BaseDetailJobWithId {
    private LoadCallback callback;
    private ImageCallbackImpl callbackImpl = new ImageCallbackImpl();
    /**
     * One crop model is overwritten by each load, so it only ever holds the latest width and
     * height.
     */
    private ImageLoader.ImageCropModel cropModel = new ImageLoader.ImageCropModel();
    private final ImageLoader imageLoader = new ImageLoader();
    /**
     * The hex hash code tells instances apart in the log.
     */
    private final String logTag = ("ImageLoaderPresenter@" + Integer.toHexString(hashCode()));
    /**
     * Url of the latest load; ImageCallbackImpl compares results against it to drop those of
     * earlier loads.
     */
    private String url;

    public interface LoadCallback {
        void onBitmap(Bitmap bitmap);

        void onError();

        void onGif(GifDrawable gifDrawable);
    }

    private class ImageCallbackImpl implements ImageLoader.IImageLoadCallback, ImageLoader.IGifLoadCallback {
        private ImageCallbackImpl() {
        }

        @Override
        public void onSuccess(Bitmap bitmap) {
            // Passes the current url, so onImageLoaded drops the bitmap only when that url is
            // empty.
            onImageLoaded(bitmap, BaseDetailJobWithId.this.url);
        }

        @Override
        public void onFailed(String url) {
            LogUtils.e(BaseDetailJobWithId.this.logTag, "load image failure: url=", url);
            String curUrl = BaseDetailJobWithId.this.url;
            if (TextUtils.isEmpty(curUrl) || !TextUtils.equals(curUrl, url)) {
                LogUtils.w(BaseDetailJobWithId.this.logTag, "failure: current url=", curUrl, ", old url=", url);
            } else if (BaseDetailJobWithId.this.callback != null) {
                BaseDetailJobWithId.this.callback.onError();
            }
        }

        @Override
        public void onSuccess(GifDrawable drawable) {
            // GIF results are not compared with the current url; a null drawable is reported as an
            // error.
            if (drawable != null) {
                if (BaseDetailJobWithId.this.callback != null) {
                    BaseDetailJobWithId.this.callback.onGif(drawable);
                }
            } else if (BaseDetailJobWithId.this.callback != null) {
                BaseDetailJobWithId.this.callback.onError();
            }
        }

        private void onImageLoaded(Bitmap bitmap, String url) {
            String curUrl = BaseDetailJobWithId.this.url;
            if (TextUtils.isEmpty(curUrl) || !TextUtils.equals(curUrl, url)) {
                // A bitmap that isn't handed to the callback has its reference released here.
                ImageUtils.releaseBitmapReference(bitmap);
                LogUtils.w(BaseDetailJobWithId.this.logTag, "success: current url=", curUrl, ", old url=", url);
            } else if (BaseDetailJobWithId.this.callback != null) {
                BaseDetailJobWithId.this.callback.onBitmap(bitmap);
            }
        }
    }

    private ImageLoader.ImageCropModel buildCropModel(int width, int height) {
        this.cropModel.width = width;
        this.cropModel.height = height;
        this.cropModel.cropType = ImageRequest.ScaleType.NO_CROP;
        return this.cropModel;
    }

    private void setTarget(LoadCallback callback, String url) {
        this.url = url;
        this.callback = callback;
        this.imageLoader.resetLoader();
        this.imageLoader.setImageLoadCallback(this.callbackImpl);
    }

    public void release() {
        this.imageLoader.resetLoader();
        this.imageLoader.recycle();
    }

    public void load(String url, int width, int height, View view, LoadCallback callback) {
        // Runs before the url check, so even a rejected url replaces the stored url and callback.
        setTarget(callback, url);
        // The prefix test accepts both http and https urls; a null or empty url is rejected here
        // too.
        if (TextUtils.isEmpty(url) || !(url.startsWith("http") || url.startsWith("drawable"))) {
            LogUtils.e(this.logTag, "load image failure: url= ", url);
            if (callback != null) {
                callback.onError();
            }
        } else if (StringUtils.isGif(url)) {
            this.imageLoader.loadGif(url, this.callbackImpl);
        } else {
            this.imageLoader.loadImage(url, buildCropModel(width, height), view);
        }
    }

    public void recycleIfNeeded() {
        // Unlike release, this skips recycle when the loader reports it is already recycled, and
        // it does not reset the loader.
        if (!this.imageLoader.isRecycled()) {
            this.imageLoader.recycle();
        }
    }
}
