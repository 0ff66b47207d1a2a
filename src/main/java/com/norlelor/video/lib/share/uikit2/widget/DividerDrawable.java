/*
 * Draws one horizontal line across its bounds, at their vertical middle. onBoundsChange rebuilds
 * the line path and draw only replays that path. Nothing visible is drawn until bounds have been
 * set. Color and stroke width are fixed when the drawable is constructed.
 */
package com.norlelor.video.lib.share.uikit2.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.uikit.utils.ResourceUtil;

public class DividerDrawable extends Drawable {
    private static final int dividerColor = Color.parseColor("#4EF8F8F8");

    /**
     * Line thickness in pixels, converted once when the class is loaded; it also shifts the line's
     * position in onBoundsChange.
     */
    private static final int strokeWidth = ResourceUtil.getPx(2); // 2 is height of divider.
    private String logTag;
    private Paint paint;
    private Path path;

    public DividerDrawable() {
        initialize();
    }

    private void initialize() {
        // The identity hash in the tag lets log lines from separate instances be told apart.
        logTag = "TimeLineDividerDrawable@" + Integer.toHexString(hashCode());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        // STROKE style makes the path's single segment paint with strokeWidth thickness; the path
        // encloses no area to fill.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        path = new Path();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // UNKNOWN lets the framework assume neither full opacity nor full transparency.
        return PixelFormat.UNKNOWN;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        LogUtils.d(logTag, "bounds.left = ", bounds.left, " bounds.top = ", bounds.top,
                " bounds.right = ", bounds.right, " bounds.bottom = ", bounds.bottom);
        final int height = bounds.height();
        final int width = bounds.width();
        // Reset drops the previous line, so repeated bounds changes leave exactly one segment.
        path.reset();
        // Offsets from bounds.top, so the line sits at the middle of the bounds wherever they
        // start; half the stroke is added to that middle.
        path.moveTo(bounds.left, bounds.top + (height + strokeWidth) / 2);
        // Integer math, for example top 10, height 20, stroke 2 gives y = 10 + 22 / 2 = 21.
        path.lineTo(bounds.right, bounds.top + (height + strokeWidth) / 2);
        path.close();
        // Asks the callback to redraw so the new path shows.
        invalidateSelf();
    }
}
