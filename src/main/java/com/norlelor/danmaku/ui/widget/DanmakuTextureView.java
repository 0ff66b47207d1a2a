package com.norlelor.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;

/**
 * A danmaku view drawn into a TextureView from the handler thread.
 */
public class DanmakuTextureView extends TextureView implements DanmakuCoreView {
    private final DanmakuViewCore core = new DanmakuViewCore(this);

    @Override
    public DanmakuViewCore core() {
        return core;
    }

    public DanmakuTextureView(Context context) {
        super(context);
        setOpaque(false);
    }

    @Override
    public long drawDanmakus() {
        if (!isShown() || !isAvailable()) {
            return -1;
        }
        long start = SystemClock.uptimeMillis();
        Canvas canvas = lockCanvas();
        if (canvas == null) {
            return -1;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        core.draw(canvas, getWidth(), getHeight());
        unlockCanvasAndPost(canvas);
        return SystemClock.uptimeMillis() - start;
    }

    @Override
    public void clear() {
        if (!isAvailable()) {
            return;
        }
        Canvas canvas = lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public boolean isViewReady() {
        return isAvailable();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        core.sizeChanged(w, h);
    }

    @Override
    public void setViewId(int vid) {
        setId(vid);
    }

    @Override
    public boolean isShown() {
        return core.visible && super.isShown();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return core.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
