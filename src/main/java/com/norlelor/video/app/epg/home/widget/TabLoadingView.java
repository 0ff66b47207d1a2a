/*
 * Image view showing a loading background that can be spun with a rotation animation.
 * startAnimation loads the animation lazily on its first call, with a linear interpolator, and
 * reuses it afterwards. stopAnimation cancels and clears it.
 */
package com.norlelor.video.app.epg.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.sccngitv.rzd.R;

public class TabLoadingView extends ImageView {
    public static final int LOADING = -1;
    private Animation animation;
    private Context context;

    public TabLoadingView(Context context) {
        super(context);
        this.init(context);
    }

    public TabLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public TabLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    /**
     * All three constructors route here, keeping the context for the later lazy animation load.
     */
    private void init(Context context) {
        this.context = context;
        this.setBackgroundResource(R.drawable.epg_loading_skin_switch);
    }

    public void startAnimation() {
        if (this.animation == null) {
            // A linear interpolator gives a constant rotation speed instead of easing in and out.
            this.animation = AnimationUtils.loadAnimation(this.context, R.anim.share_progress_rotate_anim);
            this.animation.setInterpolator(new LinearInterpolator());
        } else {
            // Resetting the reused instance restarts it from the beginning rather than resuming
            // partway through.
            this.animation.reset();
        }
        this.startAnimation(this.animation);
    }

    public void stopAnimation() {
        // If startAnimation was never called, there is nothing to cancel.
        if (this.animation != null) {
            this.animation.cancel();
            this.clearAnimation();
        }
    }
}
