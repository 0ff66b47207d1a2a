/*
 * Keeps a smoothed playback position. update reads MediaPlayer at most once per 270 ms and,
 * between reads, advances playbackClock with system time from the last position that moved
 * forward. If six reads in a row fail to advance, the clock freezes. A single shared instance,
 * cleared by reset.
 */
package com.norvabex.player.mediaplayer;

import android.media.MediaPlayer;

import com.norvabex.localserver.PlaybackStats;
import com.norvabex.base.utils.Logger2;

public final class PlayTimeTracker {

    private static volatile PlayTimeTracker instance;

    public static PlayTimeTracker getInstance() {
        if (instance == null) {
            synchronized (PlayTimeTracker.class) {
                if (instance == null) {
                    instance = new PlayTimeTracker();
                }
            }
        }
        return instance;
    }

    private PlayTimeTracker() { }

    private volatile long playbackClock = 0;

    private long lastUpdateTime = 0;

    private long baseTime = 0;

    private long lastPosition = -1;

    private int stuckCount = 0;

    /**
     * Example: position 5000 read at sysTime 10000 sets baseTime to 9865; at sysTime 10100 the
     * clock is 10100 - 9865 + 5000 = 5235. Nothing changes while the player is not playing.
     */
    void update(long sysTime, MediaPlayer player) {
        if (!player.isPlaying()) {
            return;
        }

        if (sysTime - lastUpdateTime >= 270) {
            lastUpdateTime = sysTime;
            int currentPosition = player.getCurrentPosition();

            if (PlaybackStats.getInstance().statsEnabled) {
                PlaybackStats.getInstance().addTimeCheck(sysTime, currentPosition);
            }

            // lastPosition starts at -1, so the first read always counts as progress; an equal or
            // lower position counts as stuck.
            if (currentPosition > lastPosition) {
                stuckCount = 0;
                lastPosition = (long) currentPosition;
                baseTime = sysTime - 135;
            } else {
                stuckCount ++;
            }

            if (playbackClock - currentPosition > 2000) {
                Logger2.warn("playerTime : " + currentPosition + ", rTime : " + playbackClock
                        + ", stuckCnt : " + stuckCount + "[" + lastUpdateTime + "_"
                        + System.currentTimeMillis() + "]");
            }
        }

        if (stuckCount <= 5) {
            playbackClock = sysTime - baseTime + lastPosition;
        }
    }

    public int getPosition() {
        return (int) lastPosition;
    }

    void reset() {
        playbackClock = 0;
        lastUpdateTime = 0;
        baseTime = 0;
        lastPosition = -1;
        stuckCount = 0;
    }

    public int getPlaybackClock() {
        return (int) playbackClock;
    }
}
