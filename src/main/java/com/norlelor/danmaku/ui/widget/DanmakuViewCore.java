package com.norlelor.danmaku.ui.widget;

import android.graphics.Canvas;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.MotionEvent;

import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuList;
import com.norlelor.danmaku.danmaku.model.android.DanmakuContext;
import com.norlelor.danmaku.parser.base.DanmakuParser;
import com.norlelor.danmaku.render.DanmakuController;
import com.norlelor.danmaku.render.DanmakuHandler;
import com.norlelor.danmaku.render.DanmakuView2;

/**
 * What the canvas-drawn danmaku views (DanmakuView, DanmakuSurfaceView, DanmakuTextureView,
 * DanmakuGLSurfaceView) share: their DanmakuHandler on a drawing thread and the calls they hand
 * on to it.
 */
class DanmakuViewCore {
    private final DanmakuController view;
    private DanmakuHandler handler;
    private HandlerThread drawThread;
    private DanmakuContext config;
    private DanmakuParser parser;
    private DanmakuHandler.Callback callback;
    boolean drawingCacheEnabled = true;
    boolean touchEnabled = true;
    boolean visible = true;
    DanmakuView2.OnDanmakuClickListener onClickListener;

    DanmakuViewCore(DanmakuController view) {
        this.view = view;
    }

    void prepare(DanmakuParser parser, DanmakuContext config) {
        this.parser = parser;
        this.config = config;
        sizeChanged(view.getWidth(), view.getHeight());
        prepareHandler();
    }

    private void prepareHandler() {
        if (handler != null) {
            return;
        }
        drawThread = new HandlerThread("DFM Handler Thread");
        drawThread.start();
        handler = new DanmakuHandler(drawThread.getLooper(), view, visible);
        handler.setConfig(config);
        handler.setDanmakuSource(parser);
        handler.setCallback(callback);
        handler.prepare();
    }

    void setCallback(DanmakuHandler.Callback callback) {
        this.callback = callback;
        if (handler != null) {
            handler.setCallback(callback);
        }
    }

    void addDanmaku(BaseDanmaku item) {
        if (handler != null) {
            handler.addDanmaku(item);
        }
    }

    void addDanmakus(DanmakuList danmakus) {
        if (handler != null) {
            handler.addDanmakus(danmakus);
        }
    }

    DanmakuList getCurrentVisibleDanmakus() {
        return handler == null ? null : handler.getVisibleDanmakus();
    }

    void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        if (handler != null) {
            handler.removeAllDanmakus(isClearDanmakusOnScreen);
        }
    }

    void clearDanmakusOnScreen() {
        if (handler != null) {
            handler.clearDanmakusOnScreen();
        }
    }

    void start(long position) {
        prepareHandler();
        handler.removeCallbacksAndMessages(null);
        handler.obtainMessage(DanmakuHandler.START, position).sendToTarget();
    }

    void pause() {
        if (handler != null) {
            handler.pause();
        }
    }

    void resume() {
        if (handler != null && handler.isPrepared()) {
            handler.resume();
        } else if (handler == null) {
            start(0);
        }
    }

    boolean isPaused() {
        return handler != null && handler.isPaused();
    }

    void seekTo(Long ms) {
        if (handler != null) {
            handler.seekTo(ms);
        }
    }

    void showAndResumeDrawTask(Long position) {
        visible = true;
        if (handler != null) {
            handler.showDanmakus(position);
        }
    }

    long hide(boolean pause) {
        visible = false;
        return handler == null ? 0 : handler.hideDanmakus(pause);
    }

    /**
     * The display size that tracks and scrolling are laid out for.
     */
    void sizeChanged(int width, int height) {
        if (config != null) {
            config.getDisplayer().setSize(width, height);
        }
    }

    void draw(Canvas canvas, int width, int height) {
        if (handler != null && handler.drawTask != null) {
            handler.drawTask.draw(canvas, width, height);
        }
    }

    /** A touch's end hands the danmakus shown to the click listener, while touch is on; true when it took them. */
    boolean onTouchEvent(MotionEvent event) {
        if (touchEnabled && onClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            DanmakuList shown = getCurrentVisibleDanmakus();
            return shown != null && !shown.isEmpty() && onClickListener.onDanmakuClick(shown);
        }
        return false;
    }

    void release() {
        if (handler != null) {
            handler.quit();
            handler = null;
        }
        drawThread = null;
    }
}
