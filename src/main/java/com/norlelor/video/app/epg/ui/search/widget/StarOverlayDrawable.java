package com.norlelor.video.app.epg.ui.search.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * The overlay on a focused star photo: a top-to-bottom gradient between two colours, with a line
 * of text centred near the bottom edge, the text padding above that edge.
 */
public class StarOverlayDrawable extends Drawable {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private int textPadding;
    private int startColor;
    private int endColor;

    public StarOverlayDrawable() {
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text;
        invalidateSelf();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidateSelf();
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        invalidateSelf();
    }

    public void setTextPadding(int padding) {
        this.textPadding = padding;
        invalidateSelf();
    }

    /** The gradient runs from startColor at the top to endColor at the bottom. */
    public void setColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        updateShader(getBounds());
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateShader(bounds);
    }

    private void updateShader(Rect bounds) {
        fillPaint.setShader(new LinearGradient(0, bounds.top, 0, bounds.bottom, startColor, endColor, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawRect(bounds, fillPaint);
        if (text != null && text.length() > 0) {
            canvas.drawText(text, bounds.exactCenterX(), bounds.bottom - textPadding - textPaint.descent(), textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
