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

import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuList;
import com.norlelor.danmaku.danmaku.model.android.DanmakuContext;
import com.norlelor.danmaku.parser.base.DanmakuParser;
import com.norlelor.danmaku.render.DanmakuController;
import com.norlelor.danmaku.render.DanmakuHandler;
import com.norlelor.danmaku.render.DanmakuView2;

/**
 * A danmaku view over the video on its own transparent surface, drawn from the handler thread.
 */
public class DanmakuSurfaceView extends SurfaceView implements DanmakuView2, DanmakuController, SurfaceHolder.Callback {
    private final DanmakuViewCore core = new DanmakuViewCore(this);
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
    public void enableDanmakuDrawingCache(boolean enabled) {
        core.drawingCacheEnabled = enabled;
    }

    @Override
    public boolean isDanmakuDrawingCacheEnabled() {
        return core.drawingCacheEnabled;
    }

    @Override
    public void setTouchFlag(boolean flag) {
        core.touchEnabled = flag;
    }

    @Override
    public void setCallback(DanmakuHandler.Callback callback) {
        core.setCallback(callback);
    }

    @Override
    public OnDanmakuClickListener getOnDanmakuClickListener() {
        return core.onClickListener;
    }

    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        core.onClickListener = listener;
    }

    @Override
    public void prepare(DanmakuParser parser, DanmakuContext config) {
        core.prepare(parser, config);
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        core.addDanmaku(item);
    }

    @Override
    public void addDanmakus(DanmakuList danmakus) {
        core.addDanmakus(danmakus);
    }

    @Override
    public DanmakuList getCurrentVisibleDanmakus() {
        return core.getCurrentVisibleDanmakus();
    }

    @Override
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        core.removeAllDanmakus(isClearDanmakusOnScreen);
    }

    @Override
    public void clearDanmakusOnScreen() {
        core.clearDanmakusOnScreen();
    }

    @Override
    public void start() {
        start(0L);
    }

    @Override
    public void start(long position) {
        core.start(position);
    }

    @Override
    public void pause() {
        core.pause();
    }

    @Override
    public void resume() {
        core.resume();
    }

    @Override
    public boolean isPaused() {
        return core.isPaused();
    }

    @Override
    public void seekTo(Long ms) {
        core.seekTo(ms);
    }

    @Override
    public void show() {
        showAndResumeDrawTask(null);
    }

    @Override
    public void showAndResumeDrawTask(Long position) {
        core.showAndResumeDrawTask(position);
    }

    @Override
    public void hide() {
        core.hide(false);
    }

    @Override
    public long hideAndPauseDrawTask() {
        return core.hide(true);
    }

    @Override
    public boolean isShown() {
        return core.visible && super.isShown();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (core.touchEnabled && core.onClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            DanmakuList shown = getCurrentVisibleDanmakus();
            if (shown != null && !shown.isEmpty() && core.onClickListener.onDanmakuClick(shown)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void release() {
        core.release();
    }
}
