/*
 * Shows and hides a full-screen child-mode loading overlay inside the supplied root view. The
 * constructor looks up the overlay's child views once. showLoading sets the overlay background,
 * then either plays an animated logo, star and light strip or falls back to a static default view,
 * and finally shows the overlay on top of its siblings. hideLoading undoes this: it stops the
 * animations, hides the views, releases the background and recycles the bitmaps. isLoading reports
 * the overlay's visibility, so callers can tell whether a show is pending its hide.
 */
package com.norlelor.video.app.epg.home.childmode.loading;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.norlelor.video.app.epg.home.resource.EpgImageLoader;
import com.norlelor.video.lib.framework.core.utils.BitmapUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResourcePaths;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.sccngitv.rzd.R;

public class ChildModeLoadingController {
    private View rootView;
    private View loadingView;

    private Bitmap loadingBitmap;
    private ImageView loadingIconView;
    private Bitmap logoBitmap;
    private ImageView starIcon;
    private Bitmap starBitmap;
    private ImageView switchLightView;
    private Bitmap switchLightBitmap;
    private View defaultLoadingView;
    private View animView;

    /**
     * rootView must contain every id looked up here; the three icon views are cast to ImageView.
     */
    public ChildModeLoadingController(View rootView) {
        this.rootView = rootView;
        loadingView = rootView.findViewById(R.id.view_loading);
        defaultLoadingView = this.rootView.findViewById(R.id.default_loading);
        animView = this.rootView.findViewById(R.id.fl_anim_view);
        starIcon = (ImageView) this.rootView.findViewById(R.id.iv_child_loading_icon_star);
        switchLightView = (ImageView) this.rootView.findViewById(R.id.iv_child_switch_light);
        loadingIconView = (ImageView) this.rootView.findViewById(R.id.iv_child_loading_icon);
    }

    /**
     * The overlay's visibility is the only loading state: showLoading sets it to VISIBLE and
     * hideLoading sets it to GONE.
     */
    public boolean isLoading() {
        return loadingView.getVisibility() == View.VISIBLE;
    }

    public void showLoading() {
        LogUtils.d("ChildModeLoadingController", "showLoading()");
        // A dynamically delivered local bitmap takes priority, and the background manager's
        // default child drawable is the fallback.
        Bitmap bg = DynamicResManager.get().loadByLocal("child_mode_page_bg"); //子版bg
        Drawable drawable;
        if (bg != null) {
            Resources res = rootView.getResources();
            drawable = new BitmapDrawable(res, bg);
        } else {
            drawable = GetInterfaceTools.getIBackgroundManager().getChildDefaultDrawable();
        }
        //进入子版bg
        if (drawable != null) {
            loadingView.setBackgroundDrawable(drawable);
        }
        // The animated path needs all three bitmaps; if any one is missing, the static default
        // view is shown instead.
        logoBitmap = EpgImageLoader.getInstance().getLocalBitmapWithCache(DynamicResourcePaths.EPG_MODE_CHANGE_DIR, "epg_child_mode_logo.png", false);
        starBitmap = EpgImageLoader.getInstance().getLocalBitmapWithCache(DynamicResourcePaths.EPG_MODE_CHANGE_DIR, "epg_child_mode_star.png", false);
        switchLightBitmap = EpgImageLoader.getInstance().getLocalBitmapWithCache(DynamicResourcePaths.EPG_MODE_CHANGE_DIR, "epg_mode_switch_light.png", false);
        if (logoBitmap != null && starBitmap != null && switchLightBitmap != null) {
            loadingIconView.setImageBitmap(logoBitmap);
            starIcon.setImageBitmap(starBitmap);
            switchLightView.setImageBitmap(switchLightBitmap);
            startAnimation();
        } else {
            defaultLoadingView.setVisibility(View.VISIBLE);
        }
        loadingView.setVisibility(View.VISIBLE);
        // bringToFront makes the overlay draw above the other children of its parent.
        loadingView.bringToFront();
    }

    public void hideLoading() {
        LogUtils.d("ChildModeLoadingController", "hideLoading()");
        // Animations are cleared before the views are hidden, so nothing keeps running on a hidden
        // overlay.
        stopAnimation();
        defaultLoadingView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        // Releases the background drawable that showLoading set on the overlay.
        BitmapUtils.releaseDrawable(loadingView);
        if (loadingBitmap != null) {
            // Each field is set to null after recycling, so a second hideLoading call skips it.
            loadingBitmap.recycle();
            loadingBitmap = null;
        }
        if (logoBitmap != null) {
            logoBitmap.recycle();
            logoBitmap = null;
        }
        if (starBitmap != null) {
            starBitmap.recycle();
            starBitmap = null;
        }
        if (switchLightBitmap != null) {
            switchLightBitmap.recycle();
            switchLightBitmap = null;
        }
    }

    public void startAnimation() {
        LogUtils.d("ChildModeLoadingController", "startAnimation()");
        // Three animations are loaded from resources: the first plays on animView, the second on
        // the star and the third on the light strip.
        Animation loadingAnimation = AnimationUtils.loadAnimation(this.animView.getContext(), R.anim.epg_child_mode_loading1);
        Animation iconAnimation = AnimationUtils.loadAnimation(this.animView.getContext(), R.anim.epg_child_mode_loading2);
        Animation brightStripAnimation = AnimationUtils.loadAnimation(this.animView.getContext(), R.anim.epg_child_mode_loading3);
        // The linear interpolator gives the light strip a constant-speed sweep.
        brightStripAnimation.setInterpolator(new LinearInterpolator());
        // This listener keeps animView visible only while the first animation runs, and
        // onAnimationEnd sets it back to INVISIBLE.
        loadingAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LogUtils.d("ChildModeLoadingController", "onAnimationStart()");
                ChildModeLoadingController.this.animView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                LogUtils.d("ChildModeLoadingController", "onAnimationRepeat()");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtils.d("ChildModeLoadingController", "onAnimationEnd()");
                ChildModeLoadingController.this.animView.setVisibility(View.INVISIBLE);
            }
        });
        starIcon.startAnimation(iconAnimation);
        animView.startAnimation(loadingAnimation);
        switchLightView.startAnimation(brightStripAnimation);
    }

    /**
     * Clears the animations on the same three views that startAnimation animated.
     */
    public void stopAnimation() {
        LogUtils.d("ChildModeLoadingController", "stopAnimation()");
        switchLightView.clearAnimation();
        starIcon.clearAnimation();
        animView.clearAnimation();
    }
}
