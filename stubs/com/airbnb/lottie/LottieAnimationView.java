/*
 * Stand-in for com.airbnb.lottie.LottieAnimationView of lottie (an aar that needs androidx
 * appcompat, which cannot be had here; lottie is a renderer, so this is a plain stand-in). An
 * ImageView that runs a composition for its length: it shows the composition's first image asset
 * (from the ImageAssetDelegate) and tells the animator listeners of start and end.
 */
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private LottieComposition composition;
    private ImageAssetDelegate imageAssetDelegate;
    private String imageAssetsFolder;
    private float speed = 1f;

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loop(boolean loop) {
        animator.setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
    }

    public void useHardwareAcceleration(boolean use) {
        setLayerType(use ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public void setImageAssetDelegate(ImageAssetDelegate delegate) {
        imageAssetDelegate = delegate;
    }

    public boolean setComposition(LottieComposition composition) {
        if (this.composition == composition) {
            return false;
        }
        this.composition = composition;
        animator.setDuration(composition == null ? 0 : (long) (composition.getDuration() / speed));
        if (composition != null && imageAssetDelegate != null && !composition.getImages().isEmpty()) {
            Bitmap bitmap = imageAssetDelegate.fetchBitmap(composition.getImages().get(0));
            if (bitmap != null) {
                setImageBitmap(bitmap);
            }
        }
        return true;
    }

    public void playAnimation() {
        animator.start();
    }

    /** The run's length is the composition's divided by the speed. */
    public void setSpeed(float speed) {
        this.speed = speed > 0 ? speed : 1f;
        if (composition != null) {
            animator.setDuration((long) (composition.getDuration() / this.speed));
        }
    }

    public void setImageAssetsFolder(String folder) {
        imageAssetsFolder = folder;
    }

    public void cancelAnimation() {
        animator.cancel();
    }

    public void setProgress(float progress) {
        animator.setCurrentFraction(progress);
    }
}
