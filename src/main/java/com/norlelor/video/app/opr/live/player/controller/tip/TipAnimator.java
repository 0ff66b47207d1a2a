/*
 * Builds and starts vertical TranslateAnimation slides for a view, with offsets in pixels relative
 * to its laid-out position. slideIn moves the view up from about 100 px below into place, and
 * slideOut moves it 100 px down.
 */
package com.norlelor.video.app.opr.live.player.controller.tip;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class TipAnimator
{
    /**
     * Attached only to slide-out animations.
     */
    private Animation.AnimationListener listener;

    public void setListener(Animation.AnimationListener listener)
    {
        this.listener = listener;
    }

    public void slideIn(View view, int duration)
    {
        TranslateAnimation anim = new TranslateAnimation(0.0F, 0.0F, 100.1F, 0.0F);
        anim.setDuration(duration);

        view.startAnimation(anim);

        anim.start();
    }

    public void slideOut(View view, int duration)
    {
        TranslateAnimation anim = new TranslateAnimation(0.0F, 0.0F, 0.0F, 100.0F);
        anim.setDuration(duration);

        view.startAnimation(anim);

        if (this.listener != null)
        {
            anim.setAnimationListener(this.listener);
        }

        anim.start();
    }
}
