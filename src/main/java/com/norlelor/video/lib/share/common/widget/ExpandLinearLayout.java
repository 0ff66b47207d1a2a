/*
 * LinearLayout that remembers the measure specs from its last measure pass. requestExpandLayout
 * replays them, so a child can be re-measured and re-laid out within this layout's unchanged frame
 * straight away, without waiting for a full layout pass.
 */
package com.norlelor.video.lib.share.common.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpandLinearLayout extends LinearLayout {
    /**
     * Both specs stay 0 until the first onMeasure, so an earlier requestExpandLayout measures with
     * zero specs.
     */
    private int lastWidthMeasureSpec;
    private int lastHeightMeasureSpec;

    public ExpandLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        lastWidthMeasureSpec = widthMeasureSpec;
        lastHeightMeasureSpec = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint("WrongCall")
    public void requestExpandLayout() {
        // onMeasure and onLayout are called directly instead of requesting layout. Children are
        // sized again from the stored specs and positioned inside this view's current
        // left/top/right/bottom. This view's own place in its parent does not change.
        onMeasure(lastWidthMeasureSpec, lastHeightMeasureSpec);
        onLayout(false, getLeft(), getTop(), getRight(), getBottom());
        invalidate();
    }

    public ExpandLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ExpandLinearLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
