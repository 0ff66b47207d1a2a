/*
 * A loading overlay with two styles, a BufferingView spinner or an image pulsing in alpha, whose
 * layout is inflated on the first showLoading. showLoading reveals the chosen style only when
 * loading is not already flagged and this view is not on screen; hideLoading hides both styles,
 * cancels the pulse and hides this view. switchScreenMode stores the screen mode, full-screen flag
 * and ratio so they reach the BufferingView when it is created later, and passes them on at once
 * if it already exists.
 */
package com.norlelor.video.app.aiwatch.player;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.share.player.ui.widget.BufferingView;
import com.sccngitv.rzd.R;

public class AIWatchLoadingView extends RelativeLayout {
    private ObjectAnimator alphaAnimator;
    private BufferingView bufferingView;
    private View loadingRootView;
    private ImageView alphaImageView;
    private ScreenMode screenMode;
    private boolean isFullScreen;
    private float screenRatio;
    /**
     * Blocks repeated showLoading calls until hideLoading clears it.
     */
    private boolean isLoadingShown = false;
    private Context context;

    public AIWatchLoadingView(Context context) {
        super(context);
        this.context = context;
    }



    private void initLoadingViews() {
        this.loadingRootView = LayoutInflater.from(this.context).inflate(R.layout.a_aiwatch_aiwatch_loading_view, this);
        this.alphaImageView = (ImageView)this.loadingRootView.findViewById(R.id.a_aiwatch_image_alpha);
        this.bufferingView = (BufferingView) this.loadingRootView.findViewById(R.id.a_aiwatch_playbuffering);
        // Applies screen settings stored by an earlier switchScreenMode, since the BufferingView
        // did not exist then.
        if (this.screenMode != null)
            this.bufferingView.switchScreen(this.screenMode, this.isFullScreen,this.screenRatio);
    }
    private void startAlphaAnimation(View view) {
        LogUtils.d("Player/Ui/AIWatchLoadingView", "startAlphaAnimation()");
        this.isLoadingShown = true;
        // Created once and reused, so the view passed on the first call stays the target. It goes
        // 0→0.6→0 over 2000 ms and repeats without end (-1 is INFINITE).
        if (this.alphaAnimator == null) {
            this.alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0F, 0.6F, 0.0F});
            this.alphaAnimator.setRepeatCount(-1);
            this.alphaAnimator.setDuration(2000L);
        }

        if (!this.alphaAnimator.isStarted()) {
            this.alphaAnimator.start();
        }

    }
    public void hideLoading() {
        this.isLoadingShown = false;
        LogUtils.d("Player/Ui/AIWatchLoadingView", "hideLoading()");
        if (this.bufferingView != null) {
            this.bufferingView.setVisibility(View.GONE);
        }

        if (this.alphaImageView != null) {
            this.alphaImageView.setVisibility(View.GONE);
        }

        if (this.alphaAnimator != null) {
            // Cancel keeps the animator, and because isStarted() is false afterwards, the next
            // alpha show restarts it.
            this.alphaAnimator.cancel();
        }
        this.setVisibility(View.GONE);
    }
    public void release() {
        // Drops the reference without cancelling it; a later alpha show builds a new animator.
        this.alphaAnimator = null;
    }
    public void showLoading(LoadingType loadingType) {
        LogUtils.d("Player/Ui/AIWatchLoadingView", "showLoading() LoadingType=", loadingType);
        if (this.loadingRootView == null) {
            this.initLoadingViews();
        }

        // isShown() is true only when this view and all its ancestors are visible and attached, so
        // a visible overlay skips this block.
        if (!this.isLoadingShown && !this.isShown()) {
            this.isLoadingShown = true;
            setVisibility(View.VISIBLE);
            // Only the chosen style is made visible; the other keeps its state, which is GONE
            // after hideLoading.
            if (loadingType == LoadingType.ANIMATION_CIRCLE) {
                this.bufferingView.setVisibility(View.VISIBLE);
            } else if (loadingType == LoadingType.ANIMATION_ALPHA_NOBG) {
                   this.alphaImageView.setVisibility(View.VISIBLE);
                    this.startAlphaAnimation(alphaImageView);
            }

        }
    }

    public void switchScreenMode(ScreenMode screenMode, boolean isFullScreenMode, float aspectRatio) {
        LogUtils.d("Player/Ui/AIWatchLoadingView", "switchScreenMode()");
        this.screenMode = screenMode;
        this.isFullScreen = isFullScreenMode;
        this.screenRatio = aspectRatio;
       if (this.bufferingView != null)
            this.bufferingView.switchScreen(screenMode, isFullScreenMode, aspectRatio);
    }

    public enum LoadingType {
        ANIMATION_CIRCLE,
        ANIMATION_ALPHA_NOBG;

    }

    public AIWatchLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AIWatchLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }
}
