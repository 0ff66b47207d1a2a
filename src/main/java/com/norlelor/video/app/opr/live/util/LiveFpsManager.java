/*
 * Measures frame rate and dropped frames per TrackType using Choreographer frame callbacks. A
 * singleton map holds one FpsTracker per type, created on first use by any static method.
 * setTracking starts or stops a frame callback that posts itself again each frame, and getFps,
 * getDropRate and getTotalFrameTime read the counters it builds up. Counting only happens on API
 * 16 and above, where the frame callback is created.
 */
package com.norlelor.video.app.opr.live.util;

import android.os.Build;
import android.view.Choreographer;

import com.norlelor.video.widget.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class LiveFpsManager {
    private static final String TAG = "Live/LiveFpsManager";
    private final Map<TrackType, FpsTracker> trackers;

    /**
     * Times are in milliseconds and counts are whole frames. reset zeroes all of them, and a zero
     * lastFrameTime means no frame has been seen since.
     */
    private static final class FpsTracker {
        public Choreographer.FrameCallback frameCallback;
        public int frameCount;
        public long lastFrameTime;
        public int lostFrameCount;
        public long totalFrameTime;
        public boolean tracking;
        public TrackType trackType;

        class TrackingFrameCallback implements Choreographer.FrameCallback {
            TrackingFrameCallback() {
            }

            public void doFrame(long frameTimeNanos) {
                // The first frame after a reset only stores its timestamp, since there is no
                // earlier frame to measure from.
                if (FpsTracker.this.lastFrameTime != 0) {
                    // Interval since the previous frame in milliseconds
                    long interval = (frameTimeNanos - FpsTracker.this.lastFrameTime) / 1000000;
                    // Gaps over 960 ms are treated as a still screen and left out of every
                    // counter, but the timestamp still moves on.
                    if (interval > 960) {
                        LogUtils.d(LiveFpsManager.TAG, FpsTracker.this.trackType, ": static frame ,frameInterval=", Long.valueOf(interval));
                    } else if (interval > 32) {
                        // The gap is split into 16 ms slots and all but one count as lost. For 50
                        // ms, 50 / 16 = 3, so 2 frames are lost, and the log shows 1000 / 50 = 20
                        // fps.
                        FpsTracker.this.lostFrameCount = FpsTracker.this.lostFrameCount + ((int) ((interval / 16) - 1));
                        FpsTracker.this.frameCount++;
                        FpsTracker.this.totalFrameTime = FpsTracker.this.totalFrameTime + interval;
                        LogUtils.d(LiveFpsManager.TAG, FpsTracker.this.trackType, ": lost frame ,frameInterval=", Long.valueOf(interval), ",fps=", Float.valueOf(LiveFpsManager.calculateFps(1, interval)));
                    } else {
                        FpsTracker.this.frameCount++;
                        FpsTracker.this.totalFrameTime = FpsTracker.this.totalFrameTime + interval;
                    }
                }
                FpsTracker.this.lastFrameTime = frameTimeNanos;
                // Posting itself again each frame keeps the callback running until
                // setTracking(false) removes it.
                Choreographer.getInstance().postFrameCallback(this);
            }
        }

        public FpsTracker(TrackType trackType) {
            this.lastFrameTime = 0;
            this.totalFrameTime = 0;
            this.frameCount = 0;
            this.lostFrameCount = 0;
            this.tracking = false;
            this.trackType = trackType;
            initFrameCallback();
        }

        private void initFrameCallback() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.frameCallback = new TrackingFrameCallback();
            }
        }

        private void reset() {
            this.lastFrameTime = 0;
            this.totalFrameTime = 0;
            this.frameCount = 0;
            this.lostFrameCount = 0;
        }

        public float getFps() {
            return LiveFpsManager.calculateFps(this.frameCount, this.totalFrameTime);
        }

        /**
         * Lost frames divided by counted plus lost frames. For example, 8 counted and 2 lost give
         * 0.2; with no data the result is 0.
         */
        public float getDropRate() {
            int i = this.frameCount + this.lostFrameCount;
            if (i == 0) {
                return 0.0f;
            }
            return ((float) this.lostFrameCount) / ((float) i);
        }

        public long getTotalFrameTime() {
            return this.totalFrameTime;
        }

        /**
         * Returns true only when tracking actually changes. Enabling while already running, or
         * when no frame callback exists, only zeroes the counters and returns false. Disabling
         * while idle returns false and changes nothing.
         */
        public boolean setTracking(boolean enabled) {
            if (enabled == this.tracking || this.frameCallback == null) {
                if (enabled) {
                    reset();
                }
                return false;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                return false;
            } else {
                if (enabled) {
                    reset();
                    Choreographer.getInstance().postFrameCallback(this.frameCallback);
                } else {
                    Choreographer.getInstance().removeFrameCallback(this.frameCallback);
                }
                this.tracking = enabled;
                return true;
            }
        }
    }

    public enum TrackType {
        LIVE_CARD_SCROLL,
        DEBUG
    }

    private static final class InstanceHolder {
        private static final LiveFpsManager INSTANCE = new LiveFpsManager();

        private InstanceHolder() {
        }
    }

    /**
     * With no time measured this reports 60, so a tracker that never ran or was just reset reads
     * 60 fps. Otherwise, for example, 30 frames over 500 ms give 60.
     */
    private static float calculateFps(int frames, long durationMs) {
        return durationMs == 0 ? 60.0f : frames * 1000.0f / durationMs;
    }

    public static float getDropRate(TrackType trackType) {
        return getTracker(trackType).getDropRate();
    }

    public static float getFps(TrackType trackType) {
        return getTracker(trackType).getFps();
    }

    public static LiveFpsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Creates and stores a tracker on first request, so even reading the fps of a type that was
     * never tracked adds an idle entry.
     */
    private static FpsTracker getTracker(TrackType trackType) {
        if (getInstance().trackers.containsKey(trackType)) {
            return getInstance().trackers.get(trackType);
        }
        FpsTracker fpsTracker = new FpsTracker(trackType);
        getInstance().trackers.put(trackType, fpsTracker);
        return fpsTracker;
    }

    public static long getTotalFrameTime(TrackType trackType) {
        return getTracker(trackType).getTotalFrameTime();
    }

    public static boolean setTracking(boolean enabled, TrackType trackType) {
        return getTracker(trackType).setTracking(enabled);
    }

    private LiveFpsManager() {
        this.trackers = new HashMap<>();
    }
}
