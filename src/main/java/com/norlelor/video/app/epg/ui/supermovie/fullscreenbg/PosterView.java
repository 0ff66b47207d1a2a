/*
 * ImageView that loads one poster asynchronously through ImageProviderApi and can pass its bitmap
 * to a ColorCoverView. posterUrl and bitmap together record what is shown: loadImage sets
 * posterUrl before sending the request, and each callback compares the request url against it, so
 * clearImage or a newer load makes older results drop. updateColorView reaches the cover only when
 * both a url and a bitmap are present.
 */
package com.norlelor.video.app.epg.ui.supermovie.fullscreenbg;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallback;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.exception.ImageProviderException;
import com.norlelor.video.widget.util.LogUtils;

public class PosterView extends ImageView {
    public static final String TAG = "superMovie/posterView";
    private Bitmap bitmap;
    private ColorCoverView colorView;
    private String posterUrl;

    public PosterView(Context context) {
        this(context, null);
    }

    public PosterView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    public PosterView(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    private void init() {
        setScaleType(ImageView.ScaleType.FIT_XY);
        clearImage();
    }

    /**
     * True only once the bitmap for this url has arrived; while a request for the same url is
     * still pending this is false, so a second loadImage restarts the request.
     */
    private boolean isUrlLoaded(String str) {
        return TextUtils.equals(str, this.posterUrl) && this.bitmap != null;
    }

    public void clearImage() {
        this.posterUrl = null;
        setImage(null);
    }

    private void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
    }

    /**
     * updateColor says whether the color view should be updated once this image is available.
     */
    public void loadImage(String url, final boolean updateColor) {
        // Already shown: nothing is fetched, and the cover is updated only if asked.
        if (isUrlLoaded(url)) {
            if (updateColor) {
                updateColorView();
                return;
            }
            return;
        }
        // Clearing first drops any image for the old url and ensures isUrlLoaded stays false until
        // this request succeeds.
        clearImage();
        this.posterUrl = url;
        ImageRequest imageRequest = new ImageRequest(url);
        ImageProviderApi.get().loadImage(imageRequest, new IImageCallback() {
            @Override
            public void onSuccess(ImageRequest request, Bitmap bitmap) {
                // Ignore results for a url that is no longer current.
                if (!TextUtils.equals(request.getUrl(), PosterView.this.posterUrl)) {
                    return;
                }
                Log.i(PosterView.TAG, "onSuccess: url = " + request.getUrl());
                PosterView.this.setImage(bitmap);
                if (updateColor) {
                    PosterView.this.updateColorView();
                }
            }

            @Override
            public void onError(ImageRequest request, ImageProviderException imageProviderException) {
                Log.i(PosterView.TAG, "onError: cancel url = " + request.getUrl());
                // Clearing posterUrl lets a later loadImage of the same url try again; the bitmap
                // is already null from clearImage.
                if (TextUtils.equals(request.getUrl(), PosterView.this.posterUrl)) {
                    PosterView.this.posterUrl = null;
                }
            }

            @Override
            public void onFailure(ImageRequest request, Exception exc) {
                Log.i(PosterView.TAG, "onFailure: url = " + request.getUrl());
                if (TextUtils.equals(request.getUrl(), PosterView.this.posterUrl)) {
                    PosterView.this.posterUrl = null;
                }
            }
        });
    }

    public void setColorView(ColorCoverView colorCoverView) {
        this.colorView = colorCoverView;
    }

    /**
     * Does nothing without a cover. It only logs when the url is empty or the bitmap has not
     * arrived, leaving the cover color unchanged.
     */
    public void updateColorView() {
        if (this.colorView == null) {
            return;
        }
        if (TextUtils.isEmpty(this.posterUrl)) {
            Log.e(TAG, "updateColorView: url is null");
        } else if (this.bitmap == null) {
            LogUtils.e(TAG, "updateColorView: url = ", this.posterUrl, ", bitmap is null");
        } else {
            this.colorView.setColorByBitmap(this.posterUrl, this.bitmap);
        }
    }
}
