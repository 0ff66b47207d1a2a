package com.norlelor.video.app.aiwatch.player.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.norlelor.video.albumlist4.utils.AnimationUtils;

public class ShakeAnimationUtils
{
    /**
     * Shakes view along Y for up or down focus moves and along X for all others; a shake already
     * running on the same axis is left alone.
     */
    public static void shakeView(Context context, View view, int direction)
    {
        int oldType = view.getLayerType();
        TranslateAnimation oldAnimationX = (TranslateAnimation) view.getTag(AnimationUtils.SHAKE_X);
        TranslateAnimation oldAnimationY = (TranslateAnimation) view.getTag(AnimationUtils.SHAKE_Y);

        TranslateAnimation shakeAnimation = null;
        // Vertical focus moves shake along Y, all others along X
        if ((direction == View.FOCUS_UP) || (direction == View.FOCUS_DOWN))
        {
            if (oldAnimationY != null)
            {
                return;
            }
            // A running shake on the other axis is cancelled before the new one starts, so the two
            // never overlap.
            if (oldAnimationX != null)
            {
                view.clearAnimation();
            }
            shakeAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, 4.0F);
            view.setTag(AnimationUtils.SHAKE_Y, shakeAnimation);
        }
        else
        {
            if (oldAnimationX != null)
            {
                return;
            }
            if (oldAnimationY != null)
            {
                view.clearAnimation();
            }
            shakeAnimation = new TranslateAnimation(0.0F, 4.0F, 0.0F, 0.0F);

            view.setTag(AnimationUtils.SHAKE_X, shakeAnimation);
        }

        // Layer type 2 is the hardware layer; the previous type is given to the listener so it can
        // be restored afterwards.
        if (oldType != 2)
        {
            view.setLayerType(2, null);
        }
        // Three cycles of a 4px offset over 500 ms.
        shakeAnimation.setDuration(500L);
        shakeAnimation.setInterpolator(new CycleInterpolator(3.0F));
        shakeAnimation.setAnimationListener(new ShakeAnimationListener(view, oldType));

        view.startAnimation(shakeAnimation);
    }
}
