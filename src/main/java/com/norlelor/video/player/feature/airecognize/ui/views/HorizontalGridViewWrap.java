/*
 * Horizontal grid that can hide whatever its children draw inside the left padding.
 * clipPaddingLeft sets a flag that dispatchDraw reads on each draw pass.
 */
package com.norlelor.video.player.feature.airecognize.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.norlelor.video.albumlist4.widget.HorizontalGridView;

public class HorizontalGridViewWrap extends HorizontalGridView {

    private boolean clipLeft;

    public HorizontalGridViewWrap(Context context) {
        super(context);
    }

    public HorizontalGridViewWrap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalGridViewWrap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void clipPaddingLeft(boolean enable) {
        this.clipLeft = enable;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (clipLeft) {
            // 裁掉左侧padding区域
            canvas.clipRect(getScrollX() + getPaddingLeft(), -120, getScrollX() + getWidth(), getHeight());

        }
        super.dispatchDraw(canvas);
    }
}
