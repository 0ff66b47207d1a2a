/*
 * A TextView whose post and postDelayed run through FocusHelper.canPostToView first and queue
 * nothing when it says no.
 */
package com.norlelor.video.lib.share.common.widget.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norlelor.video.lib.share.helper.FocusHelper;

public class GalaCompatTextView extends TextView {
    public GalaCompatTextView(Context context) {
        super(context);
    }

    public GalaCompatTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GalaCompatTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Requires API 21, where TextView gained this constructor; the annotation only suppresses the
     * lint warning.
     */
    @TargetApi(21)
    public GalaCompatTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * With a false check the short-circuit skips super.post, so the runnable is discarded and
     * never runs later.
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
