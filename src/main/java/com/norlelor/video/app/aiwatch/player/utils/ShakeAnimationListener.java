/*
 * Animation listener that ShakeAnimationUtils.shakeView attaches to each shake. When the shake
 * ends, it clears both shake tags from the view, so the next shakeView call starts a new shake
 * instead of returning early. It then hands a LayerTypeResetTask to FocusHelper.postIfAttached to
 * restore oldType.
 */
package com.norlelor.video.app.aiwatch.player.utils;

import android.view.View;
import android.view.animation.Animation;

import com.norlelor.video.albumlist4.utils.AnimationUtils;
import com.norlelor.video.lib.share.helper.FocusHelper;

final class ShakeAnimationListener
        implements Animation.AnimationListener
{
    /**
     * LayerTypeResetTask reads both fields, which is why they are package-private.
     */
    final View view;
    final int oldType;

    ShakeAnimationListener(View view, int oldType)
    {
        this.view = view;
        this.oldType = oldType;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        this.view.setTag(AnimationUtils.SHAKE_X, null);
        this.view.setTag(AnimationUtils.SHAKE_Y, null);
        FocusHelper.postIfAttached(this.view, new LayerTypeResetTask(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {}

    @Override
    public void onAnimationStart(Animation animation)
    {}
}
