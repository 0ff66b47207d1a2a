/*
 * Custom view that draws a sign-in progress track: a circle at the left edge and a horizontal bar
 * whose filled length comes from a lookup table indexed by progress. onMeasure fixes the bar's
 * bounds, and setProgress clamps and stores the index. onDraw paints the unfilled background bar
 * into an offscreen layer, then paints the circle and the filled segment on top. One Paint and one
 * RectF are shared by every draw step, so each step sets its own colour and bounds.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.norlelor.tileui.utils.ResUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;

public class VipSignInProgressBar extends View{

    private RectF rect;
    private int diameter;
    private int radius;
    private int halfRadius;

    private int bgColor;
    private int progressColor;

    private int barHeight;
    private int barLeft;
    private int barTop;
    private int barRight;
    private int barBottom;

    private int progress;
    private int maxProgress;

    private Paint paint;
    private int[] steps;

    public VipSignInProgressBar(Context context) {
        this(context, null);
    }

    public VipSignInProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipSignInProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LogRecordUtils.buildLogTag(this,"VipSignInProgressBar");

        radius = ResUtils.getPx(12);
        diameter = radius * 2;
        halfRadius = radius / 2;
        bgColor = ResUtils.getColor("#B31E1239");
        progressColor = ResUtils.getColor("#FFD9A7");
        barHeight = ResUtils.getPx(12);
        // -1 means no value has been set yet, so the first setProgress call always redraws. It
        // gives width 0 and no circle.
        progress = -1;
        rect = new RectF();
        // Divisor for steps: fill width is barWidth * steps[p] / 437, so the largest entry, 404,
        // fills about 92% of the bar.
        maxProgress = 437;
        // 每个进度值对应的填充长度，按 maxProgress 折算成比例
        steps = new int[]{
                0,
                0,
                30,
                50,
                70,
                90,
                110,
                130,
                186,
                199,
                212,
                225,
                238,
                251,
                264,
                320,
                326,
                332,
                338,
                344,
                350,
                356,
                362,
                368,
                374,
                380,
                386,
                392,
                404
        };
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        int width = getCurrentProgressWidth();
        drawWithSaveLayer(canvas, width);
        drawTracks(canvas, width);
        canvas.restore();
    }

    private int getCurrentProgressWidth() {
        // Clamps the index to 0..28, so the initial -1 maps to index 0 and width 0.
        int p = Math.max(0, Math.min(progress, steps.length - 1));
        float ratio = 1.0f * steps[p] / maxProgress;
        // Example: progress 8 gives steps[8] = 186, and a 400 px bar gives 400 * 186 / 437 =
        // 170.25, truncated to 170.
        return (int) ((barRight - barLeft) * ratio);
    }

    /**
     * 用SaveLayer绘制已点亮段镂空的idle轨道
     */
    private void drawWithSaveLayer(Canvas canvas, int width) {
        // Offscreen layer, so the SRC mode in drawClearRect replaces pixels only inside this
        // layer. restoreToCount composites the layer back before the tracks are drawn.
        int layerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        //画idle轨道
        drawIdleTrack(canvas);
        //画模拟镂空区域
        drawClearRect(canvas, width);

        canvas.restoreToCount(layerId);
    }

    /**
     * 画idle轨道
     */
    private void drawIdleTrack(Canvas canvas) {
        // draw bg
        if(progress == 0) {
            // Only at progress 0 is the circle drawn in the background colour; from 1 on,
            // drawProgressTrack paints it instead.
            paint.setColor(bgColor);
            rect.set(0, 0, diameter, diameter);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    /**
     * 清除已点亮的区域
     */
    private void drawClearRect(Canvas canvas, int width) {
        // The background strip starts halfRadius before the fill's end, so the fill's rounded end,
        // drawn later, overlaps it and leaves no gap.
        int offset = Math.max(0, width - halfRadius);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        paint.setColor(bgColor);
        rect.set(barLeft + offset, barTop, barRight, barBottom);
        canvas.drawRect(rect, paint);
        // Reset because the Paint is shared, and later draws must blend normally.
        paint.setXfermode(null);
    }

    /**
     * 画两个轨道
     */
    private void drawTracks(Canvas canvas, int width) {
        // Drawn after the layer is restored, so these sit above the background bar.
        drawProgressTrack(canvas);
        drawProgressFill(canvas, width);
    }

    /**
     * 画高亮实心轨道
     */
    private void drawProgressTrack(Canvas canvas) {
        if(progress > 0) {
            paint.setColor(progressColor);
            rect.set(0, 0, diameter, diameter);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    /**
     * 画已点亮段的轨道
     */
    private void drawProgressFill(Canvas canvas, int width) {
        // Progress 1 shows only the circle; the bar fill appears from 2 on, which matches steps[1]
        // = 0.
        if(progress > 1) {
            paint.setColor(progressColor);
            rect.set(barLeft, barTop, barLeft + width, barBottom);
            canvas.drawRoundRect(rect, halfRadius, halfRadius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(widthSize, height);

        // The bar starts at the circle's centre column and is vertically centred on it. These
        // bounds are set only here, so they stay 0 until the view is measured.
        barLeft = radius;
        barTop = barLeft - barHeight/2;
        barBottom = barTop + barHeight;
        barRight = getMeasuredWidth();
    }

    private int measureHeight(int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int result = 0;
        switch (specMode) {
            // UNSPECIFIED leaves the height at 0. AT_MOST asks for the diameter plus vertical
            // padding, capped by the spec size.
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(diameter + getPaddingTop() + getPaddingBottom(), specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * 设置进度
     * 0 – 28
     */
    public void setProgress(int newProgress) {
        // Out-of-range input is clamped rather than rejected, and a redraw is requested only when
        // the value changes.
        int p = Math.min(Math.max(newProgress, 0), 28);
        if(progress != p) {
            progress = p;
            invalidate();
        }
    }
}
