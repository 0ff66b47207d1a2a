package com.norlelor.danmaku.render;

/**
 * Counts drawn frames and gives the frame rate over the last second.
 */
public class PerformanceMonitor {
    private final java.util.ArrayDeque<Long> frames = new java.util.ArrayDeque<>();

    public synchronized void recordFrame(long nanoTime) {
        frames.addLast(nanoTime);
        while (!frames.isEmpty() && nanoTime - frames.peekFirst() > 1000000000L) {
            frames.removeFirst();
        }
    }

    public synchronized int getFps() {
        return frames.size();
    }
}
