package com.norlelor.video.lib.share.ifimpl.imsg;

/**
 * The home's message state: messages are shown only while the home is resumed
 * (HomeBaseActivity pauses it on onPause and resumes it on onResume).
 */
public class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();
    private volatile boolean paused;

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
    }

    public boolean isPaused() {
        return this.paused;
    }
}
