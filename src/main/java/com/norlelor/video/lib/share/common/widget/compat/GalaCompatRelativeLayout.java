/*
 * A RelativeLayout that drops posted runnables whenever FocusHelper.canPostToView rejects this
 * view, returning false for them.
 */
package com.norlelor.video.lib.share.common.widget.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.norlelor.video.lib.share.helper.FocusHelper;

public class GalaCompatRelativeLayout extends RelativeLayout {
    public GalaCompatRelativeLayout(Context context) {
        super(context);
    }

    public GalaCompatRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalaCompatRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The defStyleRes super constructor exists from API 21 only, so this overload must not be
     * reached on older devices.
     */
    @TargetApi(21)
    public GalaCompatRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean post(Runnable action) {
        return FocusHelper.canPostToView(this) && super.post(action);
    }

    /**
     * The delay is passed unchanged to super.postDelayed, but only after canPostToView agrees;
     * otherwise nothing is scheduled.
     */
    @Override
    public boolean postDelayed(Runnable action, long delayMills) {
        return FocusHelper.canPostToView(this) && super.postDelayed(action, delayMills);
    }
}
