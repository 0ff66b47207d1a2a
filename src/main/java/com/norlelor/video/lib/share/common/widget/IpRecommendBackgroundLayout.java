/*
 * Paints a two-zone background behind the layout's children: a left trapezoid filled with a faint
 * horizontal white gradient, and the region right of its slanted edge filled with overlayPaint.
 * Both paints and one reusable Path are created at construction. onDraw rebuilds the Path for each
 * zone on every pass from the measured size.
 */
package com.norlelor.video.lib.share.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.norlelor.video.lib.share.utils.ResourceUtil;

public class IpRecommendBackgroundLayout extends FrameLayout {
    /**
     * Pixel widths of the gradient zone's top and bottom edges, resolved once when the class
     * loads. Because the top is wider, the dividing edge slants left going down.
     */
    private static final int topEdgeWidth = ResourceUtil.getPx(575);
    private static final int bottomEdgeWidth = ResourceUtil.getPx(386);

    private Paint gradientPaint;
    private Paint overlayPaint;
    private Path path;

    public IpRecommendBackgroundLayout(@NonNull Context context) {
        this(context, null);
    }

    public IpRecommendBackgroundLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IpRecommendBackgroundLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    private void initPaints() {
        gradientPaint = new Paint();
        // The gradient runs along x from 0 to topEdgeWidth, rising from alpha 0x08 to 0x1A white;
        // CLAMP holds the end colour past that x.
        LinearGradient linearGradient = new LinearGradient(0, 0, topEdgeWidth, 0,
                new int[]{0x08FFFFFF, 0x1AFFFFFF},
                null, Shader.TileMode.CLAMP);
        gradientPaint.setShader(linearGradient);

        overlayPaint = new Paint();
        overlayPaint.setColor(Color.TRANSPARENT);

        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        path.reset();
        path.moveTo(0, 0);
        path.lineTo(topEdgeWidth, 0);
        path.lineTo(bottomEdgeWidth, getMeasuredHeight());
        path.lineTo(0, getMeasuredHeight());
        path.close();
        canvas.drawPath(path, gradientPaint);

        path.reset();
        // The second zone shares the slanted edge with the first, so the two polygons together
        // tile the full measured rectangle.
        path.moveTo(topEdgeWidth, 0);
        path.lineTo(bottomEdgeWidth, getMeasuredHeight());
        path.lineTo(getMeasuredWidth(), getMeasuredHeight());
        path.lineTo(getMeasuredWidth(), 0);
        path.close();
        canvas.drawPath(path, overlayPaint);
    }
}
