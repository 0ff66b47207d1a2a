package com.norlelor.video.lib.share.sdk.player;

import android.content.Context;
import android.view.ViewGroup;

/**
 * How much a windowed player is scaled against the full screen: either the given ratio, or the
 * window layout's own share of the display width (the given ratio when the layout has no pixel
 * width).
 */
public class WindowZoomRatio {
    private final boolean useGivenRatio;
    private final float ratio;

    public WindowZoomRatio(boolean useGivenRatio, float ratio) {
        this.useGivenRatio = useGivenRatio;
        this.ratio = ratio;
    }

    public float getResultRatio(Context context, ViewGroup.LayoutParams layoutParams) {
        if (useGivenRatio || context == null || layoutParams == null || layoutParams.width <= 0) {
            return ratio;
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return screenWidth > 0 ? (float) layoutParams.width / screenWidth : ratio;
    }

    @Override
    public String toString() {
        return "WindowZoomRatio{useGivenRatio=" + useGivenRatio + ", ratio=" + ratio + "}";
    }
}
