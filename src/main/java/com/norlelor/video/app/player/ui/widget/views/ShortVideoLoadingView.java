/*
 * Start-up loading screen for short videos: a background image plus a loading animation in its own
 * container. showDefaultLoadingRes shows a drawable resource with the animation, showLoading shows
 * a bitmap with the animation only for SHOW_DEFAULT, and hideLoading hides every part along with
 * the view itself. The animation container's top padding scales with screen width through dpToPx
 * and is recomputed by switchScreen.
 */
package com.norlelor.video.app.player.ui.widget.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norlelor.imageprovider.view.GalaImageView;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.ui.LoadingAnimView;
import com.sccngitv.rzd.R;

/**
 * 短剧起播loading
 */
public class ShortVideoLoadingView extends RelativeLayout {

    /**
     * SHOW_FST_FRM shows only the background image; SHOW_DEFAULT also shows the loading animation.
     */
    public enum SHOWTYPE {
        SHOW_FST_FRM,
        SHOW_DEFAULT;
    }
    private Context context;
    private final String logTag = "Player/Ui/ShortVideoLoadingView@" + Integer.toHexString(this.hashCode());
    private LoadingAnimView loadingAnim;
    private GalaImageView backgroundImage;
    /**
     * The same object as this view, since inflating with a non-null root returns that root.
     */
    private View rootView;
    private LinearLayout animContainer;

    public ShortVideoLoadingView(@NonNull Context context) {
        super(context);
        this.context = context;
        this.initViews();
    }

    public ShortVideoLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initViews();
    }

    public ShortVideoLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.initViews();
    }

    /**
     * Scales by screen width relative to 1920, e.g. an input of 1 gives 48 px at width 1920 and 32
     * px at width 1280; callers cast the result to int.
     */
    private float dpToPx(float dp) {
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        return screenWidth / 1920.0f * 48.0f * dp;
    }

    private void initViews() {
        this.rootView = LayoutInflater.from(this.context).inflate (R.layout.player_shortvideo_loadingscreen, this);
        this.loadingAnim = (LoadingAnimView) this.rootView.findViewById(R.id.shortvideo_loading_anim);
        this.backgroundImage = (GalaImageView) this.rootView.findViewById(R.id.shortvidep_loading_bg);
        this.animContainer = (LinearLayout) this.rootView.findViewById(R.id.shortvideo_loading_anim_container);
        // The animation starts with VIP set to false.
        this.loadingAnim.setVip(false);
        // The initial top padding uses a factor of 1, the same as switchScreen with zoomRatio 1.
        this.animContainer.setPadding(0, (int) this.dpToPx(1.0f), 0, 0);
    }

    public void hideLoading() {
        LogUtils.d(this.logTag, "hideLoading()");
        if (this.rootView != null) {
            this.rootView.setVisibility(GONE);
        }

        if (this.backgroundImage != null) {
            this.backgroundImage.setVisibility(GONE);
        }

        if (this.loadingAnim != null) {
            this.loadingAnim.setVisibility(GONE);
        }

        if (this.animContainer != null) {
            this.animContainer.setVisibility(GONE);
        }
        // Both show methods set the view visible again, so a hide is undone by the next show.
        this.setVisibility(GONE);
    }

    public void showDefaultLoadingRes(@DrawableRes int defaultRes) {
        LogUtils.d(this.logTag, "showDefaultLoading() id = ", defaultRes);
        // Unlike showLoading, this path always shows the animation and has no null guard on its
        // input.
        this.setVisibility(VISIBLE);
        this.backgroundImage.setImageResource(defaultRes);
        this.backgroundImage.setVisibility(VISIBLE);
        this.loadingAnim.setVisibility(VISIBLE);
        this.animContainer.setVisibility(VISIBLE);
    }

    public void showLoading(SHOWTYPE showType, Bitmap backgroundBitmap) {
        LogUtils.d(this.logTag, "showLoading() showType = ", showType, " , backgroundBitmap = ", backgroundBitmap);
        // A null bitmap changes nothing, so whatever was showing stays as it was.
        if (backgroundBitmap == null) {
            return;
        }
        this.setVisibility(VISIBLE);
        this.backgroundImage.setImageBitmap(backgroundBitmap);
        this.backgroundImage.setVisibility(VISIBLE);
        if (showType == SHOWTYPE.SHOW_DEFAULT) {
            this.animContainer.setVisibility(VISIBLE);
            this.loadingAnim.setVisibility(VISIBLE);
        } else {
            this.animContainer.setVisibility(GONE);
            this.loadingAnim.setVisibility(GONE);
        }
    }

    public void switchScreen(ScreenMode screenMode, boolean isFullScreen, float zoomRatio) {
        LogUtils.d(this.logTag, "switchScreen() isFullScreen = ", isFullScreen, " ,zoomRatio = ", zoomRatio);
        // Only the padding and the animation change, e.g. zoomRatio 0.5 at width 1920 gives a 24
        // px top padding; screenMode and isFullScreen go straight to the animation.
        if (this.loadingAnim != null && this.animContainer != null) {
            this.animContainer.setPadding(0, (int) this.dpToPx(zoomRatio), 0, 0);
            this.loadingAnim.switchScreen(screenMode, isFullScreen, zoomRatio);
        }
    }
}
