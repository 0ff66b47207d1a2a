package com.norlelor.video.lib.share.uikit2.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.norlelor.download.DownloaderAPI;
import com.norlelor.download.base.FileRequest;
import com.norlelor.download.base.IGifCallback;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Loads one picture (through the image provider) or one GIF (through the downloader) for a view
 * and hands the result to its callback. Only the latest url counts: a result for an url loaded
 * before, or after resetLoader, is dropped (a bitmap is released). recycle releases the last
 * bitmap delivered.
 */
public class ImageLoader {
    public interface IImageLoadCallback {
        void onSuccess(Bitmap bitmap);

        void onFailed(String url);
    }

    /** A failure reaches a GIF callback only when it is also an IImageLoadCallback. */
    public interface IGifLoadCallback {
        void onSuccess(GifDrawable drawable);
    }

    /** The GIF callback under the name the VIP channel tile gives its success: onLoadGifSuccess. */
    public interface GifLoadCallback extends IGifLoadCallback {
        void onLoadGifSuccess(GifDrawable drawable);

        @Override
        default void onSuccess(GifDrawable drawable) {
            onLoadGifSuccess(drawable);
        }
    }

    /** Size, crop and corner radius of the picture to decode; null keeps the provider's defaults. */
    public static class ImageCropModel {
        public int width;
        public int height;
        public ImageRequest.ScaleType cropType;
        public int radius;
    }

    private IImageLoadCallback callback;
    private volatile String url;
    private Bitmap bitmap;
    private boolean recycled;

    public void setImageLoadCallback(IImageLoadCallback callback) {
        this.callback = callback;
    }

    public void loadImage(String url, ImageCropModel crop, Activity activity) {
        ImageProviderApi.getImageProvider().loadImage(buildRequest(url, crop), activity, new ImageCallback());
    }

    public void loadImage(String url, ImageCropModel crop, View view) {
        ImageProviderApi.getImageProvider().loadImage(buildRequest(url, crop), view, new ImageCallback());
    }

    /** A request built by the caller; an Activity given as its cookie is the page it loads for. */
    public void loadImage(ImageRequest request) {
        this.url = request.getUrl();
        this.recycled = false;
        Object cookie = request.getCookie();
        ImageProviderApi.getImageProvider().loadImage(request, cookie instanceof Activity ? (Activity) cookie : null,
                new ImageCallback());
    }

    public void loadGif(final String url, final IGifLoadCallback gifCallback) {
        this.url = url;
        this.recycled = false;
        DownloaderAPI.getDownloader().loadGif(new FileRequest(url), new IGifCallback() {
            @Override
            public void onSuccess(FileRequest request, GifDrawable gifDrawable) {
                if (isCurrent(request.getUrl()) && gifCallback != null) {
                    gifCallback.onSuccess(gifDrawable);
                }
            }

            @Override
            public void onFailure(FileRequest request, Exception e) {
                if (isCurrent(request.getUrl()) && gifCallback instanceof IImageLoadCallback) {
                    ((IImageLoadCallback) gifCallback).onFailed(request.getUrl());
                }
            }
        });
    }

    /** Forgets the url being loaded, so its result is dropped. */
    public void resetLoader() {
        this.url = null;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void recycle() {
        recycled = true;
        Bitmap last = bitmap;
        bitmap = null;
        if (last != null) {
            ImageUtils.releaseBitmapReference(last);
        }
    }

    private ImageRequest buildRequest(String url, ImageCropModel crop) {
        this.url = url;
        this.recycled = false;
        ImageRequest request = new ImageRequest(url);
        if (crop != null) {
            request.setTargetWidth(crop.width);
            request.setTargetHeight(crop.height);
            if (crop.cropType != null) {
                request.setScaleType(crop.cropType);
            }
            if (crop.radius > 0) {
                request.setCornerRadius(crop.radius);
            }
        }
        return request;
    }

    private boolean isCurrent(String requestUrl) {
        String current = this.url;
        return current != null && current.equals(requestUrl);
    }

    private class ImageCallback extends IImageCallbackV2 {
        @Override
        public void onSuccess(ImageRequest request, Bitmap result) {
            IImageLoadCallback target = callback;
            if (!isCurrent(request.getUrl()) || target == null) {
                ImageUtils.releaseBitmapReference(result);
                return;
            }
            Bitmap previous = bitmap;
            bitmap = result;
            target.onSuccess(result);
            if (previous != null) {
                ImageUtils.releaseBitmapReference(previous);
            }
        }

        @Override
        public void onFailure(ImageRequest request, Exception e) {
            IImageLoadCallback target = callback;
            if (isCurrent(request.getUrl()) && target != null) {
                target.onFailed(request.getUrl());
            }
        }
    }
}
