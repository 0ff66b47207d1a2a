/*
 * An ImageView that queues runnables through post or postDelayed only when
 * FocusHelper.canPostToView allows it for this view.
 */
package com.norlelor.video.lib.share.common.widget.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norlelor.video.lib.share.helper.FocusHelper;

public class GalaCompatImageView extends ImageView {
    public GalaCompatImageView(Context context) {
        super(context);
    }

    public GalaCompatImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GalaCompatImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public GalaCompatImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A refused post skips super.post entirely and reports false, so callers cannot tell it from a
     * post the looper rejected.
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
