/*
 * Wraps one of two overlay views chosen by type: a stretched ImageView for a still image, or a
 * full-screen LoadingView. The view is created in the constructor, so getView, show, hide and
 * isShown work straight away. loadImage acts only in image mode and fills the ImageView
 * asynchronously through the image provider, using a weakly held view reference.
 */
package com.norlelor.video.app.player.inspectcap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.player.ui.widget.views.LoadingView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.base.WeakRefHolder;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;

public class InspectCapLoading {

    public static int TYPE_IMAGE = 0;
    public static int TYPE_LOADING = 1;

    /**
     * Fixed at construction; a value other than TYPE_IMAGE or TYPE_LOADING leaves view null.
     */
    private int type = TYPE_IMAGE;

    private Context context;

    private View view;

    public InspectCapLoading(int type, Context context) {
        this.type = type;
        this.context = context;
        createView();
    }

    private void createView() {
        if (type == TYPE_IMAGE) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            view = imageView;

        } else if (type == TYPE_LOADING) {
            LoadingView loadingView = new LoadingView(context);
            loadingView.switchScreen(ScreenMode.FULLSCREEN, true, 0.54f);
            view = loadingView;
        }
    }

    public View getView() {
        return view;
    }

    /**
     * Image mode hides through visibility; any other type is cast to LoadingView and uses its own
     * hide.
     */
    public void hide() {
        if (type == TYPE_IMAGE) {
            view.setVisibility(View.GONE);
        } else {
            ((LoadingView) view).hide();
        }
    }

    /**
     * View.isShown is true only if the view is attached and it and every ancestor are visible.
     */
    public boolean isShown() {
        return view.isShown();
    }

    public void loadImage(String url) {

        LogUtils.d("player/inspect/InspectCapLoading", "setImageUrl url = ", url);
        if (type == TYPE_IMAGE) {
            // The view is held by a WeakRefHolder passed as the request cookie; both callbacks
            // read it back and do nothing if the holder or its view is gone.
            ImageRequest imageRequest = new ImageRequest(url, new WeakRefHolder(view));
            imageRequest.setScaleType(ImageRequest.ScaleType.NO_CROP);
            // RGB_565 decodes at two bytes per pixel, half of ARGB_8888, and has no alpha channel.
            imageRequest.setDecodeConfig(Bitmap.Config.RGB_565);
            // The image provider takes an Activity, so the stored context is converted to one
            // here.
            Activity activity = GalaContextCompatHelper.toActivity(context);
            ImageProviderApi.getImageProvider().loadImage(imageRequest, activity,new IImageCallbackV2() {
                @Override
                public void onFailure(ImageRequest imageRequest, Exception e) {
                    WeakRefHolder holder = (WeakRefHolder) imageRequest.getCookie();
                    LogUtils.d("player/inspect/InspectCapLoading", "image fail");
                    // On failure the image view gets a black background instead of an image.
                    if (holder != null && holder.get() != null) {
                        ((ImageView)holder.get()).setBackgroundColor(Color.BLACK);
                    }
                }

                @Override
                public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
                    WeakRefHolder holder = (WeakRefHolder) imageRequest.getCookie();
                    LogUtils.d("player/inspect/InspectCapLoading", "image success");
                    if (holder != null && holder.get() != null) {
                        ((ImageView)holder.get()).setImageBitmap(bitmap);
                    }
                }
            });
        }

    }

    /**
     * For the loading type, the help tip is cleared before LoadingView is shown.
     */
    public void show() {
        if (type == TYPE_IMAGE) {
            view.setVisibility(View.VISIBLE);
        } else {
            ((LoadingView) view).setHelpTip("");
            ((LoadingView) view).show("", false);
        }
    }
}
