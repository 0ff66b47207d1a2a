/*
 * Shows and hides the elder-mode loading screen over a root view. showLoading4 sets the background
 * and loads three local bitmaps, then either animates them or falls back to a default loading
 * view. hideLoading3 stops the animations, hides both views and recycles the bitmaps. isLoading
 * reports true while the loading view is visible, which holds between those two calls. The views
 * are looked up once in the constructor, so the root view must contain all six ids.
 */
package com.norlelor.video.app.epg.home.elder.loading;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.norlelor.video.app.epg.home.resource.EpgImageLoader;
import com.norlelor.video.lib.framework.core.utils.BitmapUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResourcePaths;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.sccngitv.rzd.R;

public class ElderModeLoadingController {

    private static final String TAG = "ElderModeLoadingController";

    private View rootView;
    /**
     * Fallback made visible when any of the three bitmaps fails to load. showLoading4 never hides
     * it; only hideLoading3 does.
     */
    private View defaultLoadingView;
    private View loadingView;
    /**
     * Container that anim0 runs on. Its listener shows it when the animation starts and makes it
     * INVISIBLE when it ends.
     */
    private View animView;
    private ImageView loadingIcon;
    private ImageView starIcon;
    private ImageView switchLightIcon;

    /** Logo */
    private Bitmap logoBitmap;
    //星星
    private Bitmap starBitmap;
    //动画的光
    private Bitmap switchLightBitmap;

    public ElderModeLoadingController(View rootView) {
        this.rootView = rootView;

        loadingView = this.rootView.findViewById(R.id.elder_mode_loading);
        defaultLoadingView = this.rootView.findViewById(R.id.default_loading);
        animView = this.rootView.findViewById(R.id.fl_elder_anim_view);
        starIcon = (ImageView) this.rootView.findViewById(R.id.iv_elder_loading_icon_star);
        switchLightIcon = (ImageView) this.rootView.findViewById(R.id.iv_elder_switch_light);
        loadingIcon = (ImageView) this.rootView.findViewById(R.id.iv_elder_loading_icon);


    }

    /**
     * <p>隐藏加载动画</p>
     */
    public void hideLoading3() {
        LogUtils.d(TAG, "hideLoading()");

        stopAnimation3();   // 停止加载动画
        defaultLoadingView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        // The bitmaps are recycled only after the views are hidden and their animations cleared.
        // Each field is nulled afterwards, so a repeated hide skips it.
        BitmapUtils.releaseDrawable(loadingView);

        if (logoBitmap != null) {
            logoBitmap.recycle();
            logoBitmap = null;
        }
        //星星
        if (starBitmap != null) {
            starBitmap.recycle();
            starBitmap = null;
        }
        //动画的光
        if (switchLightBitmap != null) {
            switchLightBitmap.recycle();
            switchLightBitmap = null;
        }
    }

    /**
     * 是否正在加载中
     *
     * @return 是否正在加载中
     */
    public boolean isLoading() {
        return (loadingView.getVisibility() == View.VISIBLE);
    }

    /**
     * 显示加载动画
     */
    public void showLoading4() {
        LogUtils.d(TAG, "showLoading()");
        // The background is replaced only when the manager supplies an elder default drawable;
        // otherwise the view keeps its current background.
        Drawable elderModeDrawable = GetInterfaceTools.getIBackgroundManager().getElderDefaultDrawable();
        if (elderModeDrawable != null) {
            loadingView.setBackgroundDrawable(elderModeDrawable);
        }

        String folder = DynamicResourcePaths.EPG_MODE_CHANGE_DIR;
        // Each load result is stored even when another load fails, so a partial load still leaves
        // bitmaps for hideLoading3 to recycle.
        logoBitmap = EpgImageLoader.getInstance().getLocalBitmapWithCache(folder, "epg_elder_mode_logo.png", false);
        //星星
        starBitmap = EpgImageLoader.getInstance().getLocalBitmapWithCache(folder, "epg_elder_mode_star.png", false);
        //动画的光
        switchLightBitmap = EpgImageLoader.getInstance().getLocalBitmapWithCache(folder, "epg_mode_switch_light.png", false);

        // The animated version needs all three images. If any is null, no image is set and the
        // plain default view is shown instead.
        if (logoBitmap != null && starBitmap != null && switchLightBitmap != null) {
            loadingIcon.setImageBitmap(logoBitmap);
            starIcon.setImageBitmap(starBitmap);
            switchLightIcon.setImageBitmap(switchLightBitmap);
            startAnimation3();
        } else {
            defaultLoadingView.setVisibility(View.VISIBLE);
        }

        // Visibility is set after the branch in both cases, and bringToFront raises the loading
        // view above its siblings in the parent.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.bringToFront();
    }


    public void startAnimation3() {
        LogUtils.d(TAG, "startAnimation()");
        Animation anim0 = AnimationUtils.loadAnimation(animView.getContext(), R.anim.epg_child_mode_loading1);
        Animation anim1 = AnimationUtils.loadAnimation(animView.getContext(), R.anim.epg_child_mode_loading2);
        Animation anim2 = AnimationUtils.loadAnimation(animView.getContext(), R.anim.epg_child_mode_loading3);
        // Only the light animation gets a linear interpolator, which overrides the resource's
        // interpolator so it moves at constant speed.
        anim2.setInterpolator(new LinearInterpolator());
        anim0.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LogUtils.d(TAG, "onAnimationStart()");
                animView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                LogUtils.d(TAG, "onAnimationRepeat()");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtils.d(TAG, "onAnimationEnd()");
                animView.setVisibility(View.INVISIBLE);
            }
        });

        // The three animations start on three separate views, and stopAnimation3 clears the same
        // three.
        starIcon.startAnimation(anim1);

        animView.startAnimation(anim0);

        switchLightIcon.startAnimation(anim2);
    }


    public void stopAnimation3() {
        LogUtils.d(TAG, "stopAnimation()");
        switchLightIcon.clearAnimation();
        starIcon.clearAnimation();
        animView.clearAnimation();
    }

}
