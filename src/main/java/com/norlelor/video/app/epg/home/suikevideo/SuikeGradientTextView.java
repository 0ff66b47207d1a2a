/*
 * Paints the inherited text with a two-color linear gradient, running either horizontally or
 * vertically. setTextViewGradient builds a shader and sets it on the inherited mPaint;
 * clearTextViewGradient removes it. Both then invalidate to redraw. The orientation comes from the
 * GradientTextView style attributes and stays VERTICAL when no attributes are given.
 */
package com.norlelor.video.app.epg.home.suikevideo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.norlelor.video.app.epg.R;
import com.norlelor.video.lib.share.ai.IconTextView;

/**
 * 绽放频道图标标题Item定制化UI
 */
public class SuikeGradientTextView extends IconTextView {
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;
    private int orientation = VERTICAL;

    /**
     * Reads index 1 of the styleable array and falls back to VERTICAL when it is absent. Only the
     * attribute-taking constructors call this method.
     */
    private void readStyle(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.GradientTextView);

        orientation = typedArray.getInt(1, VERTICAL);

        typedArray.recycle();
    }

    /**
     * Does nothing when the inherited mPaint is null. An orientation value other than 1 or 2 sets
     * no shader.
     */
    private void applyGradient(int startColor, int endColor) {

        if (mPaint == null) {
            return;
        }

        /**
         * LinearGradient(float x0, float y0, float x1, float y1, int color0, int color1, TileMode tile) :
         *     x0 渐变的x0坐标
         *     y0 渐变的y0坐标
         *     x1 渐变的x1坐标
         *     y1 渐变的y1坐标
         *     color0 开始的颜色
         *     color1 结束的颜色
         *     tile CLAMP 重复最后一个颜色直至表面末端) ， MIRROR (反射 ，镜像重复直至表面末端)和REPEAT(在直线上重复增加间隔)
         */
        if (orientation == HORIZONTAL) {
            String textStr = getText().toString();
            // The gradient spans the text width measured now, from x 0 to textWidth. Text set
            // later is not remeasured until the gradient is applied again.
            float textWidth = mPaint.measureText(textStr);
            LinearGradient lg = new LinearGradient(0, 0, textWidth, 0, startColor, endColor, Shader.TileMode.CLAMP);
            mPaint.setShader(lg);
        } else if (orientation == VERTICAL) {
            // Uses getHeight at call time, which is 0 before the view has been laid out.
            LinearGradient lg = new LinearGradient(0, 0, 0, getHeight(), startColor, endColor, Shader.TileMode.CLAMP);
            //使用shader
            mPaint.setShader(lg);
        }
    }

    public void clearTextViewGradient() {
        if (mPaint == null) {
            return;
        }

        // With the shader removed, the text draws in the paint's plain color again.
        mPaint.setShader(null);
        invalidate();
    }

    public void setTextViewGradient(int startColor, int endColor) {
        applyGradient(startColor, endColor);
        invalidate();

    }

    public SuikeGradientTextView(Context context) {
        super(context);
    }

    public SuikeGradientTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readStyle(context, attributeSet);
    }

    public SuikeGradientTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        readStyle(context, attributeSet);
    }
}
