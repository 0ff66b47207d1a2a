/*
 * Stand-in for the native bullet engine (libbullet_engine), a GL renderer that can't be had here.
 * A Robolectric shadow of BulletEngine's native methods: it draws nothing, keeps the engine's state
 * (bullets handed to it, play time, pause/show, alpha, speed) and hands back its callbacks
 * (start, stop, sleep, wake-up, drop on clear) to the Java handler, so the Java side runs.
 * Used with the package com.norlelor.danmaku.bullet instrumented (then System.loadLibrary is a no-op).
 */
package com.norlelor.danmaku.bullet;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BulletEngine.class)
public class ShadowBulletEngine {
    private BulletObserver observer;
    public final List<RawBullet> bullets = new ArrayList<>();
    public long playerTime;
    public boolean paused;
    public boolean shown = true;
    public float alpha = 1f;
    public float speedMultiplier = 1f;
    public boolean running;

    @Implementation
    protected long createHandler(BulletObserver javaHandler) {
        observer = javaHandler;
        return 1L;
    }

    @Implementation
    protected long create() {
        return 1L;
    }

    @Implementation
    protected void init(long enginePtr, Surface surface, BulletAppInfo appInfo) {
    }

    @Implementation
    protected void start(long enginePtr) {
        running = true;
        observer.onStart();
    }

    @Implementation
    protected void stop(long enginePtr) {
        running = false;
        observer.onStop();
    }

    @Implementation
    protected void sleepWakeup(long enginePtr, boolean sleep, Surface surface) {
        if (sleep) {
            observer.onSleep();
        } else {
            observer.onWakeUp();
        }
    }

    @Implementation
    protected void addRawBullet(long enginePtr, RawBullet bullet) {
        bullets.add(bullet);
    }

    @Implementation
    protected void clear(long enginePtr) {
        for (RawBullet bullet : bullets) {
            observer.onDrop(bullet.getContentId());
        }
        bullets.clear();
    }

    @Implementation
    protected void clearWaitingBullets(long enginePtr) {
    }

    @Implementation
    protected void click(long enginePtr, float xPos, float yPos, int event) {
        // nothing is drawn, so nothing is hit
        observer.onClick(0L, -1);
    }

    @Implementation
    protected void enableMask(long enginePtr, boolean enableMask) {
    }

    @Implementation
    protected void pause(long enginePtr, boolean pause) {
        paused = pause;
    }

    @Implementation
    protected void release(long enginePtr, long handlerPtr) {
        bullets.clear();
        running = false;
    }

    @Implementation
    protected void render(long enginePtr, int state, Surface surface) {
    }

    @Implementation
    protected void setAlpha(long enginePtr, float alpha) {
        this.alpha = alpha;
    }

    @Implementation
    protected void setImageBitmap(long enginePtr, int index, int type, Bitmap bitmap, boolean fill, int top, int left,
                                  int right, int bottom) {
    }

    @Implementation
    protected void setImagePath(long enginePtr, int leftMargin, int topMargin, String path, boolean fill) {
    }

    @Implementation
    protected void setLayoutParams(long enginePtr, int topLines, int topMargin, int trackHeight, int trackCount,
                                   float fontSize) {
    }

    @Implementation
    protected void setMask(long enginePtr, Bitmap bitmap, Rect cutRect, Rect rect) {
    }

    @Implementation
    protected void setPlayerTime(long enginePtr, long timeMs) {
        playerTime = timeMs;
    }

    @Implementation
    protected void setSpeedMultiplier(long enginePtr, float multiplier) {
        speedMultiplier = multiplier;
    }

    @Implementation
    protected void setViewport(long enginePtr, int left, int top, int width, int height) {
    }

    @Implementation
    protected void show(long enginePtr, boolean needShow) {
        shown = needShow;
    }
}
