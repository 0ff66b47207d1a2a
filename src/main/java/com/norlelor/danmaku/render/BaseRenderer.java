package com.norlelor.danmaku.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;

import com.norlelor.danmaku.controller.renderer.state.RenderingState;
import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.CanvasTarget;
import com.norlelor.danmaku.danmaku.model.DanmakuIterator;
import com.norlelor.danmaku.danmaku.model.DanmakuList;
import com.norlelor.danmaku.danmaku.model.DanmakuTimer;
import com.norlelor.danmaku.danmaku.model.DrawRequest;
import com.norlelor.danmaku.danmaku.model.android.DanmakuContext;
import com.norlelor.danmaku.danmaku.model.android.DanmakuFactory;
import com.norlelor.danmaku.danmaku.model.android.DanmakuListImpl;
import com.norlelor.danmaku.danmaku.model.android.TextRenderer;
import com.norlelor.danmaku.danmaku.model.android.displayer.AndroidDisplayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds all danmakus of a player in show-time order and, at each time, the ones on screen: a
 * danmaku is shown from its show time for its duration (slowed or sped up by the context's speed
 * factor), unless the context's settings block it. Each shown danmaku gets a track, the lowest one
 * free, within the context's line limit for its type.
 */
public class BaseRenderer implements IRenderer {
    protected final DanmakuTimer timer;
    protected final DanmakuContext config;
    protected final IRenderer.UpdateListener shownListener;
    protected final DanmakuHandler handler;
    protected final DanmakuList danmakus = new DanmakuListImpl();
    protected final AndroidDisplayer displayer;
    /**
     * 2 while a frame must not be built.
     */
    protected int renderState;
    private final DanmakuContext.ConfigChangedCallback configChangedCallback = new DanmakuContext.ConfigChangedCallback() {
        @Override
        public boolean onDanmakuConfigChanged(DanmakuContext config, DanmakuContext.DanmakuConfigTag tag, Object... values) {
            return onConfigChanged(config, tag, values);
        }
    };
    private final DanmakuList visible = new DanmakuListImpl();
    private final Map<BaseDanmaku, Integer> tracks = new HashMap<>();
    /**
     * Danmakus shown before this time were cleared from the screen and stay off it.
     */
    private long clearedUntil = Long.MIN_VALUE;
    private boolean quit;
    private int measuredVersion = -1;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final TextRenderer defaultRenderer = new TextRenderer(1f);

    public BaseRenderer(DanmakuTimer timer, DanmakuContext config, IRenderer.UpdateListener shownListener, DanmakuHandler handler) {
        this.timer = timer;
        this.config = config;
        this.shownListener = shownListener;
        this.handler = handler;
        this.displayer = config == null ? new AndroidDisplayer() : config.getDisplayer();
        if (config != null) {
            config.registerConfigChangedCallback(configChangedCallback);
        }
    }

    /**
     * A frame is due: brings the shown danmakus to its time.
     */
    public RenderingState onDrawRequest(DrawRequest request) {
        RenderingState state = new RenderingState();
        state.shownCount = update(request.time).size();
        return state;
    }

    /**
     * The clock was set anew: from its old time to the player's time.
     */
    public void syncTime(long fromTime, long playerTime, long toTime) {
    }

    public void onDisplaySizeChanged() {
    }

    /**
     * A setting of the context changed; true when the danmakus' sizes change with it.
     */
    protected boolean onConfigChanged(DanmakuContext config, DanmakuContext.DanmakuConfigTag tag, Object[] values) {
        return false;
    }

    /**
     * Lets go of what the renderer holds besides its danmakus.
     */
    public void onRelease() {
        if (config != null) {
            config.unregisterConfigChangedCallback(configChangedCallback);
        }
    }

    @Override
    public synchronized void addDanmaku(BaseDanmaku danmaku) {
        danmakus.addItem(danmaku);
    }

    public synchronized void addDanmakus(DanmakuList list) {
        DanmakuIterator it = list.iterator();
        while (it.hasNext()) {
            danmakus.addItem(it.next());
        }
    }

    @Override
    public synchronized void removeAllDanmakus(boolean isClearDataCache) {
        danmakus.clear();
        if (isClearDataCache) {
            clearShown();
        }
    }

    public synchronized void clearDanmakusOnScreen(long time) {
        clearedUntil = time;
        clearShown();
    }

    private void clearShown() {
        DanmakuIterator it = visible.iterator();
        while (it.hasNext()) {
            removeShown(it.next());
        }
    }

    @Override
    public synchronized void onSeek(long playerTime) {
        clearedUntil = Long.MIN_VALUE;
        if (config != null) {
            // danmakus shown again after a seek are reported again
            config.flagValues.updateShownFlag();
        }
        clearShown();
    }

    public long getDuration(BaseDanmaku danmaku) {
        long duration = danmaku.duration == null ? DanmakuFactory.COMMON_DANMAKU_DURATION : danmaku.duration.value;
        return (long) (duration / (config == null ? 1f : config.scrollSpeedFactor));
    }

    /**
     * Brings the shown danmakus to the time: drops the ones that ended, adds the ones that began.
     */
    public synchronized DanmakuList update(long time) {
        DanmakuIterator shown = visible.iterator();
        while (shown.hasNext()) {
            BaseDanmaku danmaku = shown.next();
            if (!isOnScreen(danmaku, time)) {
                removeShown(danmaku);
            }
        }
        DanmakuIterator it = danmakus.iterator();
        while (it.hasNext()) {
            BaseDanmaku danmaku = it.next();
            if (danmaku.getShowTime() > time) {
                break;
            }
            if (tracks.containsKey(danmaku) || !isOnScreen(danmaku, time) || danmaku.getShowTime() < clearedUntil
                    || (config != null && config.isBlocked(danmaku))) {
                continue;
            }
            int track = freeTrack(danmaku.getType());
            if (track < 0) {
                continue;
            }
            tracks.put(danmaku, track);
            visible.addItem(danmaku);
            if (shownListener != null) {
                shownListener.onDanmakuShown(danmaku);
            }
        }
        return visible;
    }

    private boolean isOnScreen(BaseDanmaku danmaku, long time) {
        return time >= danmaku.getShowTime() && time < danmaku.getShowTime() + getDuration(danmaku);
    }

    private int freeTrack(int type) {
        int limit = config == null ? -1 : config.getMaxLines(type);
        for (int track = 0; limit < 0 || track < limit; track++) {
            if (!tracks.containsValue(track)) {
                return track;
            }
        }
        return -1;
    }

    private void removeShown(BaseDanmaku danmaku) {
        visible.removeItem(danmaku);
        tracks.remove(danmaku);
        if (shownListener != null) {
            shownListener.onDanmakuRemoved(danmaku);
        }
    }

    /**
     * The track of a shown danmaku, or -1.
     */
    public synchronized int getTrack(BaseDanmaku danmaku) {
        Integer track = tracks.get(danmaku);
        return track == null ? -1 : track;
    }

    public synchronized DanmakuList getVisibleDanmakus() {
        return visible;
    }

    /**
     * Draws the shown danmakus at the timer's time: scrolling ones (type 1) move from the right
     * edge to past the left one over their duration, top (5) and bottom (4) ones stand centered in
     * their track. The context's renderer measures and draws the text, in the context's alpha,
     * size (within its text size range, when one is set) and fixed color.
     */
    public synchronized void draw(Canvas canvas, int width, int height) {
        if (quit || config == null) {
            return;
        }
        TextRenderer textRenderer = config.getTextRenderer() != null ? config.getTextRenderer() : defaultRenderer;
        float density = DanmakuContext.appContext == null ? 1f : DanmakuContext.appContext.getResources().getDisplayMetrics().density;
        CanvasTarget<Canvas> target = new CanvasTarget<>(canvas);
        config.getDisplayer().setCanvas(canvas);
        textRenderer.setLineHeight(config.getDisplayer().getTrackHeight());
        long time = timer.currMillisecond;
        boolean remeasure = measuredVersion != config.configVersion;
        measuredVersion = config.configVersion;
        DanmakuIterator it = visible.iterator();
        while (it.hasNext()) {
            BaseDanmaku danmaku = it.next();
            if (remeasure) {
                danmaku.paintWidth = -1;
            }
            float textSize = danmaku.textSize > 0 ? danmaku.textSize : config.textSize * density;
            if (config.maxTextSize > 0) {
                textSize = Math.max(config.minTextSize, Math.min(config.maxTextSize, textSize));
            }
            paint.setTextSize(textSize);
            paint.setColor(config.colorFixed ? config.fixedColor : Color.WHITE);
            paint.setAlpha(config.alpha);
            if (danmaku.paintWidth < 0) {
                float ownSize = danmaku.textSize;
                danmaku.textSize = textSize;
                textRenderer.measure(danmaku, paint, false);
                danmaku.textSize = ownSize;
            }
            float lineHeight = Math.max(danmaku.paintHeight, config.getDisplayer().getTrackHeight());
            int track = getTrack(danmaku);
            float left = (width - danmaku.paintWidth) / 2;
            float top = track * lineHeight;
            if (danmaku.getType() == 1) {
                float progress = (time - danmaku.getShowTime()) / (float) getDuration(danmaku);
                left = width - progress * (width + danmaku.paintWidth);
            } else if (danmaku.getType() == 4) {
                top = height - (track + 1) * lineHeight;
            }
            textRenderer.draw(danmaku, target, left, top, paint, paint);
        }
    }

    @Override
    public synchronized void quit() {
        quit = true;
        onRelease();
        danmakus.clear();
        visible.clear();
        tracks.clear();
    }
}
