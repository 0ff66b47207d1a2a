/*
 * Static helpers that replace missing player inputs with defaults: a zoom ratio of 1.0,
 * fill-parent layout params and WINDOWED screen mode, each logged. Non-null layout params are
 * returned as a new object, so later changes do not touch the caller's instance.
 */
package com.norlelor.video.app.opr.live.player;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout.LayoutParams;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;

public class LiveLayoutUtils {
    private static final String TAG = "n";

    /**
     * Returns 1.0 when no ratio object is given; otherwise the ratio object computes the result
     * from the context and layout params.
     */
    public static float getZoomRatio(WindowZoomRatio windowZoomRatio, Context context, LayoutParams layoutParams) {
        float result = 1.0F;
        if (windowZoomRatio == null) {
            LogUtils.e(TAG, "windowZoomRatio is null,set default value!");
        } else {
            result = windowZoomRatio.getResultRatio(context, layoutParams);
        }
        return result;
    }

    /**
     * A null input gives params that fill the parent in both directions. Any other input is
     * copied, so the returned object is never the one passed in.
     */
    public static LayoutParams checkLayoutParams(LayoutParams initialParams) {
        LayoutParams finalParams;
        if (initialParams == null) {
            LogUtils.e(TAG, "initialParams is null,set default value!");
            finalParams = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        } else {
            finalParams = copyLayoutParams(initialParams);
        }
        LogUtils.i(TAG, "LayoutParams: width=", finalParams.width);
        return finalParams;
    }

    public static OprLiveScreenMode checkScreenMode(OprLiveScreenMode screenMode) {
        if (screenMode == null) {
            screenMode = OprLiveScreenMode.WINDOWED;
            LogUtils.i(TAG, "Live screen mode is null,set default ", screenMode.name());
        } else {
            LogUtils.i(TAG, "Check live screen mode. mode=", screenMode.name());
        }
        return screenMode;
    }

    /**
     * Copies only width, height, the four margins and gravity. Every other field keeps the value a
     * new FrameLayout.LayoutParams has.
     */
    private static LayoutParams copyLayoutParams(LayoutParams src) {
        LayoutParams target = new LayoutParams(src.width, src.height);
        target.leftMargin = src.leftMargin;
        target.topMargin = src.topMargin;
        target.rightMargin = src.rightMargin;
        target.bottomMargin = src.bottomMargin;
        target.gravity = src.gravity;
        return target;
    }
}
