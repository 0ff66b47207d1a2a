/*
 * Shows a loading animation while the child plugin starts. The view is built on first show. If
 * both local images can be read from the dynamic resource directory, the first becomes the
 * background and a frame animation from AnimationDrawableFactory plays on the image view.
 * Otherwise the image view is hidden and a bundled background is driven by
 * LoadingAnimationController. Show and hide start and stop whichever of the two was set up.
 */
package com.norlelor.video.app.epg.child;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlelor.video.app.epg.home.resource.EpgImageLoader;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResourcePaths;
import com.sccngitv.rzd.R;

public class ChildLaunchPresenter extends ChildBasePresenter {
    private ImageView loadingImage;
    private RelativeLayout loadingParent;
    private AnimationDrawable animationDrawable;
    /**
     * Set only in the fallback path; when it is non-null, startAnimation and stopAnimation use it
     * instead of animationDrawable.
     */
    private LoadingAnimationController loadingAnimationController;

    public ChildLaunchPresenter(Context context, ViewGroup parent) {
        super(context, parent);
    }

    private void initViews() {
        this.view = LayoutInflater.from(this.context).inflate(R.layout.epg_dialog_child_patch_launch, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.container.addView(this.view, params);
        this.loadingImage = (ImageView) this.container.findViewById(R.id.download_loading);
        this.loadingParent = (RelativeLayout) this.container.findViewById(R.id.loading_parent);

        Bitmap bgBitmap = EpgImageLoader.getInstance().getLocalBitmap(DynamicResourcePaths.EPG_MODE_CHANGE_DIR, "loading_anim_reduce.png");
        Bitmap frameBitmap = EpgImageLoader.getInstance().getLocalBitmap(DynamicResourcePaths.EPG_MODE_CHANGE_DIR, "child_loading_00024.png");

        // The frame bitmap is only checked for presence here; the frames shown come from
        // AnimationDrawableFactory. If either image is missing, the fallback is used.
        if (bgBitmap != null && frameBitmap != null) {
            applyBackgroundBitmap(bgBitmap);
            return;
        }

        showFallbackBackground();
    }

    private void showFallbackBackground() {
        this.loadingImage.setVisibility(View.GONE);
        this.loadingParent.setBackgroundResource(R.drawable.host_child_loading_primary);
        this.loadingAnimationController = new LoadingAnimationController(this.loadingParent);
    }

    private void applyBackgroundBitmap(Bitmap bitmap) {
        AnimationDrawable frameAnim = AnimationDrawableFactory.createLoadingAnimation(this.context);
        BitmapDrawable bgDrawable = new BitmapDrawable(bitmap);
        setBackgroundCompat(this.loadingParent, bgDrawable);
        setBackgroundCompat(this.loadingImage, frameAnim);
        // Reads the animation back from the view's background so that start and stop act on the
        // drawable the view actually holds.
        this.animationDrawable = (AnimationDrawable) this.loadingImage.getBackground();
    }

    /**
     * If neither path set anything up, nothing happens.
     */
    private void startAnimation() {
        if (this.loadingAnimationController != null) {
            this.loadingAnimationController.show();
        } else if (this.animationDrawable != null) {
            this.animationDrawable.start();
        }
    }

    private void stopAnimation() {
        if (this.loadingAnimationController != null) {
            this.loadingAnimationController.hide();
        } else if (this.animationDrawable != null) {
            this.animationDrawable.stop();
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // The key code is read but not acted on, so every key is passed to the base class.
        if (isShown()) {
            event.getKeyCode();
        }
        return super.onKeyEvent(event);
    }

    @Override
    protected void markHidden() {
        // The view is hidden only if there is no activity or it is not finishing, and the
        // animation is stopped either way.
        super.markHidden();
        Activity act = GalaContextCompatHelper.toActivity(getContext());
        if (act == null || !act.isFinishing()) {
            this.view.setVisibility(View.GONE);
        }
        stopAnimation();
    }

    @Override
    protected void markShown() {
        // Unlike the download presenter, the base show runs before the view is built.
        super.markShown();
        if (this.view == null) {
            initViews();
        }
        this.view.bringToFront();
        this.view.setVisibility(View.VISIBLE);
        startAnimation();
    }
}
