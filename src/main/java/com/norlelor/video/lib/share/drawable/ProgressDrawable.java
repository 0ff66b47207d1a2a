package com.norlelor.video.lib.share.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A horizontal progress bar as a view background: the background colour over the whole bounds and,
 * from the left, progress / max of the width in a gradient from the start to the end colour;
 * with round corners the ends are half-circles.
 */
public class ProgressDrawable extends Drawable {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int startColor;
    private int endColor;
    private int max = 100;
    private int progress;
    private boolean roundCorner;

    public void setProgressColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        invalidateSelf();
    }

    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidateSelf();
    }

    public void setMax(int max) {
        this.max = max;
        invalidateSelf();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidateSelf();
    }

    public void setRoundCorner(boolean roundCorner) {
        this.roundCorner = roundCorner;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = roundCorner ? bounds.height() / 2f : 0f;
        rect.set(bounds);
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        if (max <= 0 || progress <= 0) {
            return;
        }
        float right = bounds.left + bounds.width() * (float) progress / max;
        rect.set(bounds.left, bounds.top, right, bounds.bottom);
        progressPaint.setShader(new LinearGradient(bounds.left, 0, right, 0, startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        backgroundPaint.setAlpha(alpha);
        progressPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
        progressPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
