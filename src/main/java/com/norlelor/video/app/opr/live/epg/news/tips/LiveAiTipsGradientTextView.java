/*
 * Draws its text centred with a horizontal two-color gradient, replacing the normal TextView
 * drawing. Colors come from layout attributes and later from setters that switch between a themed
 * focus pair and plain white, each clearing the cached gradient that onDraw builds lazily.
 */
package com.norlelor.video.app.opr.live.epg.news.tips;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norlelor.video.app.oprlive.R;
import com.norlelor.video.lib.share.utils.ResourceUtil;

/**
 * @Stategy: 提示信息渐变文字
 */
public class LiveAiTipsGradientTextView extends TextView {

    private Paint paint;
    private int startColor;
    private int endColor;
    private int gradientWidth = 0;
    private Rect textBounds = new Rect();
    private LinearGradient gradient;

    public LiveAiTipsGradientTextView(Context context) {
        super(context);
        paint = this.getPaint();
    }

    public LiveAiTipsGradientTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = this.getPaint();
        readAttributes(context, attrs);
    }

    public LiveAiTipsGradientTextView(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = this.getPaint();
        readAttributes(context, attrs);
    }

    /**
     * Index 0 is the start color and index 1 the end color. Both default to fully transparent
     * values, so until a setter runs, the text is drawn with transparent colors.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context
                .obtainStyledAttributes(attrs, R.styleable.LiveAiTipsGradientTextView);
        startColor = array.getColor(0, 0x00ffffff);
        endColor = array.getColor(1, 0x000000);
        array.recycle();
    }

    /**
     * The gradient spans the full measured width and is created again after each color change.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        gradientWidth = getMeasuredWidth();
        String text = getText().toString();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        if (gradient == null) {
            gradient = new LinearGradient(0, 0, gradientWidth, 0,
                    new int[]{startColor, endColor}, null, Shader.TileMode.REPEAT);
        }
        paint.setShader(gradient);
        canvas.drawText(text, getMeasuredWidth() / 2 - textBounds.width() / 2,
                getMeasuredHeight() / 2 + textBounds.height() / 2, paint);
    }

    public void setFocusTextColor() {
        startColor = ResourceUtil.getColor(com.sccngitv.rzd.R.color.a_oprlive_ai_news_tips_begin);
        endColor = ResourceUtil.getColor(com.sccngitv.rzd.R.color.a_oprlive_ai_news_tips_end);
        gradient = null;
        invalidate();
    }

    /**
     * Unlike the focus and unfocus setters, it does not invalidate, so the new colors appear at
     * the next redraw.
     */
    public void setTextViewGradient(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        gradient = null;
    }

    /**
     * Setting both ends to white gives flat white text through the same gradient path.
     */
    public void setUnFocusTextColor() {
        startColor = ResourceUtil.getColor(com.sccngitv.rzd.R.color.white);
        endColor = ResourceUtil.getColor(com.sccngitv.rzd.R.color.white);
        gradient = null;
        invalidate();
    }

}
