/*
 * Draws a TextView's text through a two-color linear gradient shader that is rebuilt in every
 * onDraw. The gradient runs either horizontally across the measured text width or vertically
 * across the view height. setTextViewGradient stores the colors, turns the gradient on and
 * redraws, and the clear methods turn it off again. The constructors that take attributes default
 * to vertical; the one-argument constructor leaves direction at 0, which matches neither branch,
 * so the text draws with no shader unless setGradientDirection is called.
 */
package com.norlelor.video.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * This class is used for gradient color
 */
public class GradientTextView extends TextView {

    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;
    /**
     * Only HORIZONTAL and VERTICAL produce a gradient; any other value draws without a shader.
     */
    private int direction = 0;
    private int fromColor;
    private int toColor;
    boolean isNeedGradient = false;

    /**
     * This sets fixed defaults; the attribute set is not read.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        this.direction = VERTICAL;
        this.fromColor = 0xffffff;
        this.toColor = 0x000000;
    }

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public void setGradientDirection(int direction) {
        this.direction = direction;
    }

    public void setTextViewGradient(int from, int to) {
        fromColor = from;
        toColor = to;
        isNeedGradient = true;
        invalidate();
    }

    public void clearTextViewGradient(int color) {
        isNeedGradient = false;
        invalidate();
    }

    public boolean isGradient() {
        return isNeedGradient;
    }

    public void clearTextViewGradient() {
        isNeedGradient = false;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (isNeedGradient) {
            if (direction == HORIZONTAL) {
                // The gradient spans from x=0 to the measured text width; for text 120 pixels wide
                // it ends at x=120, and CLAMP extends toColor beyond that point.
                float draw = getPaint().measureText(getText().toString());
                LinearGradient mLinearGradient = new LinearGradient(0, 0, draw, 0,
                        fromColor, toColor, Shader.TileMode.CLAMP);
                getPaint().setShader(mLinearGradient);
            } else if (direction == VERTICAL) {
                // The vertical gradient covers the full view height, including padding.
                LinearGradient mLinearGradient = new LinearGradient(0, 0, 0, getHeight(),
                        fromColor, toColor, Shader.TileMode.CLAMP);
                getPaint().setShader(mLinearGradient);

            } else {
                getPaint().setShader(null);
            }
        } else {
            // The shader stays on the paint between draws, so it must be removed explicitly,
            // otherwise the last gradient would still be used.
            getPaint().setShader(null);
        }

        // The text is drawn only after the shader has been chosen, so this frame uses it.
        super.onDraw(canvas);
    }

}
