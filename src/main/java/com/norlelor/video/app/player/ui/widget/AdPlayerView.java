/*
 * A non-focusable FrameLayout that holds ad views. switchScreen forwards the full-screen flag and
 * ratio to each GalaAdView child, walking the children from last to first and skipping all others.
 */
package com.norlelor.video.app.player.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.norlelor.video.player.ads.GalaAdView;

public class AdPlayerView extends FrameLayout {
    public AdPlayerView(@NonNull Context context) {
        super(context);
        init();
    }


    public AdPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors end here, so the view never takes focus, however it is created or
     * inflated.
     */
    private void init() {
        getContext();
        setFocusable(false);
    }

    public void switchScreen(final boolean toFullScreen, final float ratio) {
        for (int i = getChildCount() - 1; i >= 0; --i) {
            View child = getChildAt(i);
            if (child != null && child instanceof GalaAdView) {
                ((GalaAdView) child).switchScreen(toFullScreen, ratio);
            }
        }
    }
}
