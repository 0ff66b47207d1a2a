/*
 * A FrameLayout whose post and postDelayed first ask FocusHelper.canPostToView whether this view
 * may take queued work; in every other respect it behaves like a plain FrameLayout.
 */
package com.norlelor.video.lib.share.common.widget.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.norlelor.video.lib.share.helper.FocusHelper;

public class GalaCompatFrameLayout extends FrameLayout {

    public GalaCompatFrameLayout(@NonNull Context context) {
        super(context);
    }

    public GalaCompatFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GalaCompatFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument super constructor exists only from API 21; the annotation just silences
     * lint, so callers must check the platform version themselves.
     */
    @TargetApi(21)
    public GalaCompatFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * When canPostToView returns false the && short-circuits, so the action is never queued and
     * false is returned, the same value a failed post gives.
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
