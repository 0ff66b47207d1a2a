/*
 * A serializable record that pairs one PlaybackData with the wall-clock time it was saved; the
 * repository sets that time and later sorts records by it.
 */
package com.norlelor.video.app.opr.live.player.playback.recorder;

import com.norlelor.video.app.opr.live.data.model.PlaybackData;

import java.io.Serializable;

public class PlaybackRecord implements Serializable {

    /**
     * Fixed so that records already written with Java serialization still read back after
     * compatible class changes. Java serialization also requires playBackData's type to be
     * serializable.
     */
    private static final long serialVersionUID = 8042812468705330350L;

    private PlaybackData playBackData;

    private long lastUpdateTime; //系统当前时间毫秒

    public PlaybackRecord(PlaybackData playBackData) {
        this.playBackData = playBackData;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public PlaybackData getPlaybackData() {
        return playBackData;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public String toString() {
        return "PlaybackRecord{" + "playBackData=" + playBackData + ", lastUpdateTime="
                + lastUpdateTime + '}';
    }
}
