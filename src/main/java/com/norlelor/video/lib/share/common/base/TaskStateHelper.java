package com.norlelor.video.lib.share.common.base;

/**
 * Tells a page opened from outside the app (a global voice or recognition event) whether leaving
 * it should move the app's task back, which is so when the app was not in the foreground.
 */
public class TaskStateHelper {
    private static final TaskStateHelper sInstance = new TaskStateHelper();

    public static TaskStateHelper getInstance() {
        return sInstance;
    }

    public boolean shouldMoveTaskBack() {
        return !ForegroundTracker.getInstance().isForeground();
    }
}
