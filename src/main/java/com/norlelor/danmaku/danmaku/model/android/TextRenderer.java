package com.norlelor.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.CanvasTarget;
import com.norlelor.danmaku.danmaku.model.android.displayer.AndroidDisplayer;

/**
 * Measures a danmaku's text and draws it onto a canvas; styles extend it.
 */
public class TextRenderer {

    /**
     * Told when a danmaku is about to be drawn and when its resources are let go.
     */
    public interface Proxy {
        void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        void releaseResource(BaseDanmaku danmaku);
    }

    protected float scale;
    protected Proxy proxy;
    /**
     * The height of a track that the danmakus run in, px.
     */
    protected float lineHeight;

    public TextRenderer(float scale) {
        this.scale = scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        CharSequence text = danmaku.text == null ? "" : danmaku.text;
        if (danmaku.textSize > 0) {
            paint.setTextSize(danmaku.textSize);
        }
        danmaku.paintWidth = paint.measureText(text, 0, text.length());
        Paint.FontMetrics metrics = paint.getFontMetrics();
        danmaku.paintHeight = metrics.descent - metrics.ascent;
    }

    /**
     * Returns false when nothing was drawn this time.
     */
    public boolean draw(BaseDanmaku danmaku, CanvasTarget<Canvas> canvas, float left, float top, Paint alphaPaint, TextPaint paint) {
        Canvas target = canvas.getCanvas();
        if (target == null || danmaku.text == null) {
            return false;
        }
        CharSequence text = danmaku.text;
        target.drawText(text, 0, text.length(), left, top - paint.ascent(), paint);
        return true;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    /**
     * Draws the danmaku through the displayer's paint; styles with views of their own add them in
     * drawButtonView.
     */
    public void drawDanmaku(BaseDanmaku danmaku, CanvasTarget<Canvas> target, float left, float top, boolean fromWorkerThread,
            AndroidDisplayer disp) {
        TextPaint paint = disp.getPaint(danmaku, fromWorkerThread);
        draw(danmaku, target, left, top, paint, paint);
    }

    /**
     * A plain danmaku has no button view.
     */
    public void drawButtonView(BaseDanmaku danmaku, CanvasTarget<Canvas> target, float x, float y, TextPaint borderPaint,
            boolean useCache, boolean isBorderVisible, AndroidDisplayer disp) {
    }

    public void releaseResource(BaseDanmaku danmaku) {
        if (proxy != null) {
            proxy.releaseResource(danmaku);
        }
    }
}
