package com.tortevik.decoder.player.mp;

/**
 * The play time of the system player in ms, as TimerManage last read it from the player.
 */
public final class Timer {
    private static final Timer INSTANCE = new Timer();
    private volatile int playTime = 0;

    private Timer() {
    }

    public static Timer getInstance() {
        return INSTANCE;
    }

    void setPlayTime(int playTimeMS) {
        playTime = playTimeMS;
    }

    public int getPlayTime() {
        return playTime;
    }

    /** The same position, for the checks that compare play times between cycles. */
    public int getPlayTime_270() {
        return playTime;
    }
}
