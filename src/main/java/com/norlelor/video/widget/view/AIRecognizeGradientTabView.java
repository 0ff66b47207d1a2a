/*
 * Draws a tab label enlarged about its own center while it has focus, and lets a tab group set its
 * text gradient through the IGradientView callbacks. The first, last, transparent and cleared
 * gradient states all go to the GradientTextView gradient methods. The focus scale starts at 1.1
 * on both axes and can be changed with setScale.
 */
package com.norlelor.video.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.norlelor.video.widget.TabGroupCenterLayout;

public class AIRecognizeGradientTabView extends GradientTextView implements TabGroupCenterLayout.IGradientView {

    private final float DEFAULT_SCALE = 1.1f;
    private float mScaleX = DEFAULT_SCALE, mScaleY = DEFAULT_SCALE;

    public AIRecognizeGradientTabView(Context context) {
        super(context);
    }

    public AIRecognizeGradientTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AIRecognizeGradientTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isFocused()) {
            // Scaling about the center makes the focused label grow evenly on all sides; the
            // integer division moves the pivot down half a pixel on odd sizes.
            canvas.scale(mScaleX, mScaleY, getWidth() / 2, getHeight() / 2);
        } else {
            canvas.scale(1.0f, 1.0f);
        }
        super.onDraw(canvas);
        canvas.scale(1.0f, 1.0f);
    }

    @Override
    public void reset() {
        clearTextViewGradient();
    }

    @Override
    public void setFirstGradient() {
        setTextViewGradient(0, -1);
    }

    @Override
    public void setLastGradient() {
        setTextViewGradient(-1, 0);
    }

    public void setScale(float x, float y) {
        mScaleX = x;
        mScaleY = y;
    }

    @Override
    public void setTransparent() {
        setTextViewGradient(0, 0);
    }
}
