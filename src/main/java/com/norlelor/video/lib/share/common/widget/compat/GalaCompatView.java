/*
 * A bare View that queues runnables only when FocusHelper.canPostToView permits posting to it.
 */
package com.norlelor.video.lib.share.common.widget.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.norlelor.video.lib.share.helper.FocusHelper;

public class GalaCompatView extends View {
    public GalaCompatView(Context context) {
        super(context);
    }

    public GalaCompatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GalaCompatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Available from API 21 only; callers on older versions must use one of the other
     * constructors.
     */
    @TargetApi(21)
    public GalaCompatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each call rechecks canPostToView, so the same view may refuse one post and accept a later
     * one.
     */
    @Override
    public boolean post(Runnable action) {
        return FocusHelper.canPostToView(this) && super.post(action);
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMills) {
        return FocusHelper.canPostToView(this) && super.postDelayed(action, delayMills);
    }
}
