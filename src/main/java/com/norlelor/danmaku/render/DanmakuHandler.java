package com.norlelor.danmaku.render;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norlelor.danmaku.bullet.BulletEngine;
import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuList;
import com.norlelor.danmaku.danmaku.model.DanmakuTimer;
import com.norlelor.danmaku.danmaku.model.DrawRequest;
import com.norlelor.danmaku.danmaku.model.android.DanmakuContext;
import com.norlelor.danmaku.danmaku.model.android.SystemDanmakuHolder;
import com.norlelor.danmaku.danmaku.util.Clock2;
import com.norlelor.danmaku.parser.base.DanmakuParser;

/**
 * Runs a danmaku view's clock and data on its drawing looper: START (obj: the start position)
 * starts the clock, UPDATE advances it one frame, brings the shown danmakus to the time, has the
 * view draw and reposts itself until paused or quit.
 */
public class DanmakuHandler extends Handler implements IRenderer.UpdateListener {

    /**
     * What a view's owner is told.
     */
    public interface Callback {
        void prepared();

        void danmakuAdded(BaseDanmaku danmaku);

        void danmakusAdded(DanmakuList danmakus);

        void danmakuShown(BaseDanmaku danmaku);

        void updateTimer(DanmakuTimer timer);

        void danmakusCleared();
    }

    public static final int START = 1;
    public static final int UPDATE = 2;
    /**
     * About 60 frames a second.
     */
    private static final long FRAME_INTERVAL = 16;

    public BaseRenderer drawTask;
    private final DanmakuController controller;
    private final DanmakuTimer timer = new DanmakuTimer();
    private final PerformanceMonitor performanceMonitor = new PerformanceMonitor();
    private DanmakuContext config;
    private DanmakuParser parser;
    private Callback callback;
    private SystemDanmakuHolder systemDanmakus;
    private BulletEngine bulletEngine;
    private boolean visible;
    private volatile boolean paused = true;
    private volatile boolean prepared;
    private boolean quit;
    /**
     * The clock's reading at player time 0.
     */
    private long timeBase;

    public DanmakuHandler(Looper looper, DanmakuController controller, boolean visible) {
        super(looper);
        this.controller = controller;
        this.visible = visible;
    }

    public void setConfig(DanmakuContext config) {
        this.config = config;
    }

    public DanmakuContext getConfig() {
        return config;
    }

    public void setDanmakuSource(DanmakuParser parser) {
        this.parser = parser;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setSystemDanmakus(SystemDanmakuHolder systemDanmakus) {
        this.systemDanmakus = systemDanmakus;
    }

    public void setBulletEngine(BulletEngine bulletEngine) {
        this.bulletEngine = bulletEngine;
    }

    public PerformanceMonitor getPerformanceMonitor() {
        return performanceMonitor;
    }

    /**
     * Makes the draw task, with the danmakus that the parser gives, and tells the callback.
     */
    public void prepare() {
        if (drawTask == null) {
            // with the bullet engine, its renderer builds the bullets for it
            drawTask = bulletEngine != null ? new BulletBuildRenderer(timer, config, this, bulletEngine, this)
                    : new BaseRenderer(timer, config, this, this);
        }
        if (parser != null && config != null) {
            parser.setContext(config).setDisplayer(config.getDisplayer()).setTimer(timer);
            DanmakuList parsed = parser.getDanmakus();
            if (parsed != null) {
                drawTask.addDanmakus(parsed);
            }
        }
        prepared = true;
        if (callback != null) {
            callback.prepared();
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    public long getCurrentTime() {
        return timer.currMillisecond;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case START:
                Long position = (Long) msg.obj;
                setTime(position == null ? 0 : position);
                paused = false;
                removeMessages(UPDATE);
                sendEmptyMessage(UPDATE);
                break;
            case UPDATE:
                if (paused || quit) {
                    return;
                }
                timer.currMillisecond = Clock2.elapsedRealtime() - timeBase;
                updateFrame();
                sendEmptyMessageDelayed(UPDATE, FRAME_INTERVAL);
                break;
            default:
                break;
        }
    }

    private void setTime(long position) {
        if (drawTask != null) {
            drawTask.syncTime(timer.currMillisecond, position, position);
        }
        timer.currMillisecond = position;
        timeBase = Clock2.elapsedRealtime() - position;
    }

    private void updateFrame() {
        if (drawTask == null) {
            return;
        }
        PlaybackTime.currentTime = timer.currMillisecond;
        drawTask.onDrawRequest(new DrawRequest(timer.currMillisecond));
        if (visible) {
            controller.drawDanmakus();
        }
        if (callback != null) {
            callback.updateTimer(timer);
        }
    }

    /**
     * Draws the current frame again without moving the clock.
     */
    public void requestDraw() {
        if (visible && !quit) {
            controller.drawDanmakus();
        }
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        if (drawTask != null) {
            drawTask.addDanmaku(danmaku);
            if (callback != null) {
                callback.danmakuAdded(danmaku);
            }
        }
    }

    public void addDanmakus(DanmakuList danmakus) {
        if (drawTask != null) {
            drawTask.addDanmakus(danmakus);
            if (callback != null) {
                callback.danmakusAdded(danmakus);
            }
        }
    }

    public DanmakuList getVisibleDanmakus() {
        return drawTask == null ? null : drawTask.getVisibleDanmakus();
    }

    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
        if (remeasure) {
            item.paintWidth = -1;
            item.paintHeight = -1;
        }
        requestDraw();
    }

    public DanmakuList parseDanmakus(DanmakuParser source) {
        if (source == null || config == null) {
            return null;
        }
        return source.setContext(config).setDisplayer(config.getDisplayer()).setTimer(timer).getDanmakus();
    }

    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        if (drawTask != null) {
            drawTask.removeAllDanmakus(isClearDanmakusOnScreen);
        }
    }

    /**
     * Takes the shown danmakus off the screen; the ones still to come stay.
     */
    public void removeAllLiveDanmakus() {
        clearDanmakusOnScreen();
    }

    public void clearDanmakusOnScreen() {
        if (drawTask != null) {
            drawTask.clearDanmakusOnScreen(timer.currMillisecond);
        }
        controller.clear();
        if (callback != null) {
            callback.danmakusCleared();
        }
    }

    public void pause() {
        paused = true;
        removeMessages(UPDATE);
    }

    public void resume() {
        if (!paused || quit) {
            return;
        }
        setTime(timer.currMillisecond);
        paused = false;
        sendEmptyMessage(UPDATE);
    }

    public void seekTo(Long ms) {
        if (ms == null) {
            return;
        }
        setTime(ms);
        if (drawTask != null) {
            drawTask.onSeek(ms);
        }
        updateFrame();
    }

    /**
     * Shows the danmakus again, from the position when one is given, and runs the clock.
     */
    public void showDanmakus(Long position) {
        visible = true;
        if (position != null) {
            seekTo(position);
        }
        resume();
    }

    /**
     * Hides the danmakus, pausing the clock too when asked; returns the current time.
     */
    public long hideDanmakus(boolean quitDrawTask) {
        visible = false;
        controller.clear();
        if (quitDrawTask) {
            pause();
        }
        return timer.currMillisecond;
    }

    public void notifySizeChanged(int width, int height) {
        if (config != null) {
            config.getDisplayer().setSize(width, height);
        }
        if (drawTask != null) {
            drawTask.onDisplaySizeChanged();
        }
    }

    public void quit() {
        quit = true;
        paused = true;
        removeCallbacksAndMessages(null);
        if (drawTask != null) {
            drawTask.quit();
            drawTask = null;
        }
        if (getLooper() != Looper.getMainLooper()) {
            getLooper().quit();
        }
    }

    @Override
    public void onDanmakuShown(BaseDanmaku danmaku) {
        if (callback != null) {
            callback.danmakuShown(danmaku);
        }
    }

    /**
     * A danmaku that left the screen lets go of what its drawing held.
     */
    @Override
    public void onDanmakuRemoved(BaseDanmaku danmaku) {
        if (config != null && config.getTextRenderer() != null) {
            config.getTextRenderer().releaseResource(danmaku);
        }
    }
}
