/*
 * Draws a circular progress ring. A full circle in the secondary colour forms the track, and an
 * arc in the primary colour runs clockwise from the top, with a sweep proportional to a progress
 * value from 0 to 100. Each constructor creates the arc rectangle and both paints, onLayout fits
 * the rectangle to the view, and onDraw uses them on every redraw. Only setProgress requests a
 * redraw; the colour and width setters just update the paints.
 */
package com.norlelor.video.app.player.inspectcap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.norlelor.video.widget.util.LogUtils;

/**
 * 自定义的圆形进度条控件
 */
public class CircleProgressBar extends View {

    private int secondaryColor = Color.GRAY; // 进度条的背景颜色

    private int firstColor = Color.GREEN; // 主进度条颜色

    private int strokeWidth = 10; // 进度条宽度

    /**
     * Arc rectangle inset by half the stroke on every side, so the stroke drawn along its outline
     * stays inside the view; it is recomputed only in onLayout.
     */
    private RectF arcBounds;

    /**
     * Percentage kept within 0 to 100 by setProgress.
     */
    private int progress = 0; // 当前进度

    private Paint progressPaint;

    private Paint backgroundPaint;

    public CircleProgressBar(@NonNull Context context) {
        super(context);
        arcBounds = new RectF();
        initPaints();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The track circle is centred with radius of half the width minus half the stroke: width
        // 100 and stroke 10 give centre 50 and radius 45, so the stroke's outer edge meets the
        // view edge. The arc starts at -90 degrees, which is the top, and its sweep uses integer
        // maths: progress 25 gives 90 degrees and 33 gives 118.
        super.onDraw(canvas);
        // 绘制背景进度条
        canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                getWidth() / 2 - strokeWidth / 2, backgroundPaint);

        // 绘制主进度条
        canvas.drawArc(arcBounds, -90, progress * 360 / 100, false, progressPaint);
        LogUtils.d("CircleProgressBar", "startAngle = -90", "sweepAngle = ", progress * 360 / 100);
    }

    /**
     * Both paints use stroke style, so drawCircle and drawArc draw outlines instead of filled
     * shapes; only the progress paint has round caps, which round the arc's ends.
     */
    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(firstColor);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        backgroundPaint = new Paint();
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(secondaryColor);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        arcBounds.set(strokeWidth / 2, strokeWidth / 2, getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2);
    }

    public void setFirstColor(int firstColor) {
        this.firstColor = firstColor;
        progressPaint.setColor(this.firstColor);
    }

    /**
     * 进度条百分比
     */
    public void setProgress(int progress) {
        // Values outside 0 to 100, such as 120 or -1, are ignored: the old progress stays and no
        // redraw is requested.
        if (progress >= 0 && progress <= 100) {
            this.progress = progress;
            invalidate();
        }
    }

    public void setSecondrayColor(int secondrayColor) {
        this.secondaryColor = secondrayColor;
        backgroundPaint.setColor(this.secondaryColor);
    }

    /**
     * Updates both paints; the arc rectangle keeps the inset computed at the last layout until
     * onLayout runs again.
     */
    public void setStrokeWidth(int width) {
        this.strokeWidth = width;
        progressPaint.setStrokeWidth(this.strokeWidth);
        backgroundPaint.setStrokeWidth(this.strokeWidth);
    }

    public CircleProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        arcBounds = new RectF();
        initPaints();
    }

    public CircleProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcBounds = new RectF();
        initPaints();
    }

}
