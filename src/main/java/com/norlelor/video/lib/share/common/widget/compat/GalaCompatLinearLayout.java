/*
 * A LinearLayout whose posting methods are gated by FocusHelper.canPostToView; layout, measuring
 * and drawing are inherited from LinearLayout unchanged.
 */
package com.norlelor.video.lib.share.common.widget.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.norlelor.video.lib.share.helper.FocusHelper;

public class GalaCompatLinearLayout extends LinearLayout {
    public GalaCompatLinearLayout(@NonNull Context context) {
        super(context);
    }

    public GalaCompatLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GalaCompatLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs API 21 or later, since the matching LinearLayout constructor appears there; lint is
     * silenced, not the runtime check.
     */
    @TargetApi(21)
    public GalaCompatLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Both post and postDelayed consult canPostToView before delegating, so a refused action is
     * dropped rather than delayed, and false comes back.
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
