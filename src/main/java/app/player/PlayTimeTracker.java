/*
 * Estimates the playback position between coarse MediaPlayer samples. PositionTracker calls
 * update() repeatedly, and it does nothing unless the player is playing. Otherwise it reads
 * getCurrentPosition() at most once per 270 ms, and between reads it adds elapsed wall time to the
 * last advancing sample. reset() restores the start values; the lastMediaPosition of -1 lets any
 * first sample count.
 */
package app.player;

import android.media.MediaPlayer;

import app.player.config.DiagnosticLog;

/**
 * 播放时间跟踪器。<br/>
 * 用于跟踪视频播放时间，包括在播放过程中跳变的处理<br/>
 * 每 270 ms 采样一次播放位置
 *
 */
public final class PlayTimeTracker {

    private static PlayTimeTracker instance;
    private volatile long playPosition = 0;
    private long lastUpdateTime = 0;
    private long baseTime = 0;
    private long lastMediaPosition = -1;
    private int stalledSamples = 0;

    private PlayTimeTracker() {
    }

    public static PlayTimeTracker getInstance() {
        if (instance == null) {
            synchronized (PlayTimeTracker.class) { // 同步化
                if (instance == null) {
                    instance = new PlayTimeTracker();
                }
            }
        }
        return instance;
    }

    void update(long currentTime, MediaPlayer mediaPlayer) {
        if (!mediaPlayer.isPlaying()) {
            return;
        }
        if (currentTime - lastUpdateTime >= 270) {
            lastUpdateTime = currentTime;
            int currentPosition = mediaPlayer.getCurrentPosition();
            if (DiagnosticLog.getInstance().ready) {
                DiagnosticLog.getInstance().addTimeCheck(currentTime, currentPosition);
            }
            if (currentPosition > lastMediaPosition) {
                stalledSamples = 0;

                lastMediaPosition = currentPosition;
                // The sample is dated half an interval back. A position of 5000 read at t=10000
                // gives baseTime 9865, so at t=10100 the estimate is 100+135+5000 = 5235.
                baseTime = currentTime - 135;
            } else {
                stalledSamples++;
            }
        }
        // A sample that does not exceed the last recorded one counts as a stall. After six in a
        // row the estimate is frozen until a sample advances again.
        if (stalledSamples <= 5) {
            playPosition = (currentTime - baseTime) + lastMediaPosition;
        }
    }

    public int getPosition() {
        return (int) playPosition;
    }

    public int getMediaPosition() {
        return (int) lastMediaPosition;
    }

    void reset() {
        playPosition = 0;
        lastUpdateTime = 0;
        baseTime = 0;
        lastMediaPosition = -1;
        stalledSamples = 0;
    }
}
