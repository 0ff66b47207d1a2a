package com.norlelor.danmaku.danmaku.model.android.displayer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.norlelor.danmaku.danmaku.model.BaseDanmaku;

/**
 * Screen facts the danmakus are laid out for.
 */
public class AndroidDisplayer {
    private float density = 1f;
    private int width;
    private int height;
    private float trackHeight;
    private Canvas canvas;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint workerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The height of one track that a line of danmakus runs in.
     */
    public float getTrackHeight() {
        return trackHeight;
    }

    public void setTrackHeight(float trackHeight) {
        this.trackHeight = trackHeight;
    }

    /**
     * Pixels per dp of a track's height.
     */
    public float getLineScale() {
        return density;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    /**
     * The canvas of the frame being drawn, that drawText draws on.
     */
    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    /**
     * The paint for the danmaku's text, at its size; the worker thread that builds caches has a
     * paint of its own.
     */
    public TextPaint getPaint(BaseDanmaku danmaku, boolean fromWorkerThread) {
        TextPaint textPaint = fromWorkerThread ? workerPaint : paint;
        if (danmaku.textSize > 0) {
            textPaint.setTextSize(danmaku.textSize);
        }
        return textPaint;
    }

    /**
     * Draws the danmaku's text with its top left at (left, top); with stroke, as an outline.
     */
    public void drawText(BaseDanmaku danmaku, TextPaint textPaint, float left, float top, boolean stroke) {
        if (canvas == null || danmaku.text == null) {
            return;
        }
        Paint.Style style = textPaint.getStyle();
        textPaint.setStyle(stroke ? Paint.Style.STROKE : Paint.Style.FILL);
        canvas.drawText(danmaku.text, 0, danmaku.text.length(), left, top - textPaint.ascent(), textPaint);
        textPaint.setStyle(style);
    }
}
