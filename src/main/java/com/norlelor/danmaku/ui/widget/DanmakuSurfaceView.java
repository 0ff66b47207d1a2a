package com.norlelor.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A danmaku view over the video on its own transparent surface, drawn from the handler thread.
 */
public class DanmakuSurfaceView extends SurfaceView implements DanmakuCoreView, SurfaceHolder.Callback {
    private final DanmakuViewCore core = new DanmakuViewCore(this);

    @Override
    public DanmakuViewCore core() {
        return core;
    }
    private volatile boolean surfaceReady;

    public DanmakuSurfaceView(Context context) {
        super(context);
        setZOrderMediaOverlay(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        getHolder().addCallback(this);
    }

    @Override
    public long drawDanmakus() {
        if (!isShown() || !surfaceReady) {
            return -1;
        }
        long start = SystemClock.uptimeMillis();
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null) {
            return -1;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        core.draw(canvas, getWidth(), getHeight());
        getHolder().unlockCanvasAndPost(canvas);
        return SystemClock.uptimeMillis() - start;
    }

    @Override
    public void clear() {
        if (!surfaceReady) {
            return;
        }
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public boolean isViewReady() {
        return surfaceReady;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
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
