package com.norlelor.video.lib.share.focus.listener;

import android.view.View;

import com.norlelor.video.lib.share.utils.AnimationUtil;

/** Zooms a view to the given scale while it has the focus and back to 1 when it loses it. */
public class ScaleFocusChangeListener implements View.OnFocusChangeListener {
    private final float scale;

    public ScaleFocusChangeListener(float scale) {
        this.scale = scale;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        float from = hasFocus ? 1.0f : this.scale;
        float to = hasFocus ? this.scale : 1.0f;
        AnimationUtil.scaleAnimation(view, from, to, AnimationUtil.getZoomAnimationDuration(hasFocus));
    }
}
