/*
 * Forwards each focus change of a view to AnimationUtil.zoomAnimation with this listener's scale
 * and duration.
 */
package com.norlelor.video.lib.share.focuszoom;

import android.view.View;

import com.norlelor.video.lib.share.utils.AnimationUtil;

public class FocusZoomListener implements View.OnFocusChangeListener {
    /**
     * Defaults are 1.1 and 200. The float constructor replaces only the scale.
     */
    private float zoomScale = 1.1f;
    private int durationMs = 200;

    public FocusZoomListener() {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        AnimationUtil.zoomAnimation(v, hasFocus, this.zoomScale, this.durationMs);
    }

    public FocusZoomListener(float zoomScale) {
        this.zoomScale = zoomScale;
    }
}
