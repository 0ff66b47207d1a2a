/*
 * RelativeLayout that positions the danmaku area against the status bar. After each configuration
 * change it waits 100 ms, then clears its margins in landscape, or in portrait sets a top margin
 * worked out from the status-bar height and its own position on screen. If the PlaybackInfo from
 * the first constructor reports this view attached, the margin is a fixed 45 minus that position
 * instead. The XML constructors leave that PlaybackInfo null.
 */
package com.renberia.sdk.libproxy;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.danmaku.player.PlaybackInfo;

public class DanmakuContainerProxyView extends RelativeLayout {

    private PlaybackInfo statusBarChecker;

    public DanmakuContainerProxyView(Context context, PlaybackInfo checker) {
        super(context);
        this.statusBarChecker = checker;
    }

    public DanmakuContainerProxyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuContainerProxyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing when the layout params are not margin params, for example while the view has no
     * parent.
     */
    private void setViewMargins(View v, int left, int top, int right, int bottom) {
        if (v.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams p = (MarginLayoutParams) v.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            v.requestLayout();
        }
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setBelowStateBar(getContext(), newConfig);
            }
        }, 100);
    }

    public void setBelowStateBar(Context context, Configuration newConfig) {
        try {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setViewMargins(this, 0, 0, 0, 0);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

                int[] location = new int[2];
                this.getLocationOnScreen(location);
                if (getLayoutParams() instanceof MarginLayoutParams) {
                    // Subtracting the current top margin gives the y the view would have with no
                    // margin, so repeated calls do not stack margins; for example, y 120 with
                    // margin 80 gives 40.
                    location[1] -= ((MarginLayoutParams) getLayoutParams()).topMargin;
                }

                // The cast throws when context is not an Activity; the catch below then logs the
                // exception and the margins stay as they were.
                int heightStateBar = StatusBarUtil.getStatusBarHeight((Activity) context);

                heightStateBar -= location[1];

                int resultHeight = StatusBarUtil.adjustHeight(context, heightStateBar);
                int realBottom = 0;
                if (statusBarChecker != null && statusBarChecker.isViewAttached(this)) {
                    // Example: an unmargined y of 0 gives a 45 px top margin, while y 60 gives
                    // -15, which the check below turns into no margin.
                    realBottom = 45 - location[1];
                } else {
                    realBottom = resultHeight;
                }
                if (realBottom > 0) {
                    setViewMargins(this, 0, realBottom, 0, 0);
                } else {
                    setViewMargins(this, 0, 0, 0, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
