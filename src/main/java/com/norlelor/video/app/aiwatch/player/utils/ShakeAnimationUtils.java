package com.norlelor.video.app.aiwatch.player.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.norlelor.video.albumlist4.utils.AnimationUtils;

public class ShakeAnimationUtils
{
    // Tag key for the layer type a view had before its shake set the hardware layer
    private static final int SHAKE_LAYER_TYPE = 0x7EFFFFEA;

    /**
     * Shakes view along Y for up or down focus moves and along X for all others; a shake already
     * running on the same axis is left alone.
     */
    public static void shakeView(Context context, View view, int direction)
    {
        int oldType = view.getLayerType();
        TranslateAnimation oldAnimationX = (TranslateAnimation) view.getTag(AnimationUtils.SHAKE_X);
        TranslateAnimation oldAnimationY = (TranslateAnimation) view.getTag(AnimationUtils.SHAKE_Y);
        // A running shake has put the view on the hardware layer, so the type saved before it is
        // the one to restore.
        if ((oldAnimationX != null || oldAnimationY != null) && view.getTag(SHAKE_LAYER_TYPE) instanceof Integer)
        {
            oldType = (Integer) view.getTag(SHAKE_LAYER_TYPE);
        }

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
        view.setTag(SHAKE_LAYER_TYPE, oldType);
        shakeAnimation.setAnimationListener(new ShakeAnimationListener(view, oldType));

        view.startAnimation(shakeAnimation);
    }
}
